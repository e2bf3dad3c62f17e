package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Menu for a friend whom the page lets rate: items 0 and 1 as for any friend, item 2 asks thumbs
 * up or down (FriendActionDialogListener).
 */
class FriendMenuListener implements DialogInterface.OnClickListener {
	final InteractButtonTouchListener	parent;

	final CharSequence[][] rateChoices = {
			{"Thumbs up", "Thumbs down"},
			{"J'aime", "Je n'aime pas"},
			{"Daumen hoch", "Daumen runter"},
			{"Mi piace", "Non mi piace"},
			{"Me gusta", "No me gusta"},
			{"\u3044\u3044\u306d", "\u3088\u304f\u306a\u3044\u306d"},
			{"\uc88b\uc544\uc694", "\uc2eb\uc5b4\uc694"},
			{"\u8d5e", "\u8e29"}};

	FriendMenuListener(InteractButtonTouchListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity.dialogContext);
			builder.setTitle(parent.choiceSetA[GLiveMain.languageIndex][2]);
			builder.setItems(rateChoices[GLiveMain.languageIndex], new FriendActionDialogListener(this));
			GLiveMain.activeDialog = builder.create();
			GLiveMain.activeDialog.show();
		} else
			new FriendLimitedMenuListener(parent).onClick(dialoginterface, i);
	}
}

package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

public class XPlayer$Error
{
  int errorCode;
  int messageId;

  public XPlayer$Error(int paramInt1, int paramInt2)
  {
    setErrorCode(paramInt1);
    setMessageId(paramInt2);
  }

  public void setErrorCode(int paramInt)
  {
    this.errorCode = paramInt;
  }

  public void setMessageId(int paramInt)
  {
    this.messageId = paramInt;
  }

  public int getMessageId()
  {
    return this.messageId;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }
}

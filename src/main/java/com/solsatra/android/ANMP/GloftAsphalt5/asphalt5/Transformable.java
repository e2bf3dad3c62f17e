/*
 * Holds an optional Transform that compose and setTranslation create on first use and then update,
 * and that getTransform copies into a caller's Transform. getTransform reads the field without
 * creating it, so it is filled only after one of those two calls. translate does nothing, and each
 * other method only writes a log line and leaves the field unchanged.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Transformable {
    public Transform transform;

    public void scale(float x, float y, float z) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::scale");
    }

    public void compose(Transform transform) {
        // Created lazily, so a Transformable that has had neither this nor setTranslation called
        // still holds null.
        if (this.transform == null)
            this.transform = new Transform();
        this.transform.copyFrom(transform);
    }

    public void setScale(float x, float y, float z) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::setScale");
    }

    public void getOrientation(float[] orientation) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::getOrientation");
    }

    public void setTranslation(float x, float y, float z) {
        if (this.transform == null)
            this.transform = new Transform();
        this.transform.setTranslation(x, y, z);
    }

    public void postRotate(float angle, float x, float y, float z) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::postRotate");
    }

    public void getScale(float[] scale) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::getScale");
    }

    public void preRotate(float angle, float x, float y, float z) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::preRotate");
    }

    public void getCompositeTransform(Transform t) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::getCompositeTransform");
    }

    public void translate(float x, float y, float z) {
    }

    public void getTranslation(float[] translation) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::getTranslation");
    }

    public void setOrientation(float angle, float x, float y, float z) {
        CGlobal.Log("NO IMPLEMENTATION - Transformable::setOrientation");
    }

    public void getTransform(Transform t) {
        // The caller supplies t; a null t throws NullPointerException here.
        t.copyFrom(this.transform);
    }
}

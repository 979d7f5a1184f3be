/*
 * Maps each constant to an animator class, and getAnimator builds a new instance of it by
 * reflection on each call, turning any failure into an Error.
 */
package com.valberen.hdgallery.gallery2020.superutils.animat;

public enum GAL_Techniques {

    ZoomIn(GAL_ZoomInAnimator.class),
    ZoomInDown(GAL_ZoomInDownAnimator.class);

    private Class animatorClazz;

    private GAL_Techniques(Class clazz) {
        animatorClazz = clazz;
    }

    public GAL_BaseViewAnimator getAnimator() {
        try {
            return (GAL_BaseViewAnimator) animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }

}

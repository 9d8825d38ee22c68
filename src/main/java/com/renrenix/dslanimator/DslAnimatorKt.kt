/*
 * Top-level builders each create an animator for one property, run the caller's configuration
 * block on it through also, then finish it and return the result of that finishing call. Property
 * and size animators finish with applySettings, the color animator with initAnim and sets with
 * initSet.
 */
package com.renrenix.dslanimator

/**
 * The property is chosen only by the string passed to NormalAnimator, so each of these builders
 * differs only in that name.
 */
fun alphaAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("alpha")
        .also(block)
        .applySettings()

fun scaleXAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("scaleX")
        .also(block)
        .applySettings()

fun scaleYAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("scaleY")
        .also(block)
        .applySettings()

fun translationXAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("translationX")
        .also(block)
        .applySettings()

fun translationYAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("translationY")
        .also(block)
        .applySettings()

fun translationZAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("translationZ")
        .also(block)
        .applySettings()

fun rotationAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("rotation")
        .also(block)
        .applySettings()

fun rotationXAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("rotationX")
        .also(block)
        .applySettings()

fun rotationYAnim(block: NormalAnimator.() -> Unit) = NormalAnimator("rotationY")
        .also(block)
        .applySettings()

/**
 * ColorAnimator takes no property name and is finished with initAnim rather than applySettings.
 */
fun colorAnim(block: ColorAnimator.() -> Unit) = ColorAnimator()
        .also(block)
        .initAnim()

/**
 * SizeAnimator is selected by a Dimension value rather than a property string.
 */
fun widthAnim(block: SizeAnimator.() -> Unit) = SizeAnimator(Dimension.WIDTH)
        .also(block)
        .applySettings()

fun heightAnim(block: SizeAnimator.() -> Unit) = SizeAnimator(Dimension.HEIGHT)
        .also(block)
        .applySettings()

/**
 * The block is passed into the Set constructor instead of being applied with also, and the set is
 * then finished with initSet.
 */
fun animSet(block: Set.() -> Unit) = Set(block)
        .initSet()

/*
 * Shows a three-word address in a text view beside a logo image, and scales the text so the
 * address fits the width the parent offers. onMeasure stores that width and computes a font size
 * through AddressTextUtils from the current text, theme and paint. setAddress repeats this only
 * once a width is known and the text has changed. setFontSize applies the size in sp and resizes
 * the logo to match the text height.
 */
package com.elnevia.threewordaddressview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class ThreeWordAddressLayout : FrameLayout, ThreeWordAddressView {
    private lateinit var addressTextView: TextView
    private lateinit var logoImageView: ImageView
    private var addressLanguage: String? = null
    private var maxWidth: Int = 0
    private var lastAddress = ""
    /**
     * Replaced on each setAddressLanguage call and passed to every font-size computation, so
     * setting the language before the address lets the next sizing use it.
     */
    private var addressTheme: AddressTheme = AddressTheme("en")
    private val addressTextUtils = AddressTextUtils()
    private val KO = "ko"
    private val TH = "th"

    constructor(context: Context) : super(context) {
        init(context);
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        inflate(context, R.layout.address_layout, this)
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        addressTextView = findViewById(R.id.addressTextView)!!
        logoImageView = findViewById(R.id.logoImageView)!!
    }

    override fun setImageResource(imageResource: Int) {
        logoImageView.setImageResource(imageResource)
    }

    override fun setAddressLanguage(language: String) {
        addressLanguage = language
        addressTheme = AddressTheme(language)
    }

    override fun setAddress(threeWordAddress: String) {
        addressTextView.text = threeWordAddress
        // Before the first measure maxWidth is zero, so sizing is left to onMeasure, which reads
        // the text already set here.
        if (maxWidth > 0 && lastAddress != threeWordAddress) {
            lastAddress = threeWordAddress
            computeFontSize()
        }
    }

    private fun computeFontSize() {
        val calculatedFontSize = addressTextUtils.get3waFontSize(context, addressTextView.text.toString(), maxWidth.toFloat(), addressTheme, addressTextView.paint)
        setFontSize(calculatedFontSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthFromParent = MeasureSpec.getSize(widthMeasureSpec)

        // Skips zero widths and repeated passes with the same width, so the font is recomputed
        // only when the available width changes.
        if (widthFromParent > 0 && widthFromParent != maxWidth) {
            maxWidth = widthFromParent
            computeFontSize()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun setFontSize(fontSize: Float) {
        addressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)

        val paint = addressTextView.paint
        val bounds = Rect()
        // The bounds of "lj" span from ascender to descender, and the logo takes that height; its
        // width keeps the IMAGE_DEFAULT_WIDTH to IMAGE_DEFAULT_HEIGHT ratio, so if the ratio were
        // 2:1, a 40 px height would give an 80 px width.
        paint.getTextBounds("lj", 0, 2, bounds)
        val height = bounds.height()
        val width = (height * AddressTextUtils.IMAGE_DEFAULT_WIDTH) / AddressTextUtils.IMAGE_DEFAULT_HEIGHT

        // Korean and Thai addresses get a small top padding taken from the micro_margin dimension.
        if (addressLanguage == KO || addressLanguage == TH) {
            val margin = context.resources.getDimension(R.dimen.micro_margin).toInt()
            addressTextView.setPadding(0, margin, 0, 0)
            addressTextView.requestLayout()
        }

        logoImageView.layoutParams.height = height
        logoImageView.layoutParams.width = width.toInt()
        logoImageView.requestLayout();
    }

    override fun setAddressVisibility(visibility: Int) {
        addressTextView.visibility = visibility
    }

    override fun getCurrentAddress(): String {
        return addressTextView.text.toString()
    }

    fun getImageDrawable(): Drawable {
        return logoImageView.drawable
    }

    fun setImageDrawable(dr: Drawable) {
        logoImageView.setImageDrawable(dr)
    }

    override fun setTextColor(@ColorInt color: Int) {
        addressTextView.setTextColor(color)
    }
}

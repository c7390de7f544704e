/*
 * Data-binding adapters let layout XML set view visibility, format prices and reality-check text
 * from string resource IDs, switch the show/hide password label, and colour a button to match its
 * enabled state.
 */
@file:JvmName("BindingUtilsKt")
package com.privalix.androidnativermg.binding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import com.privalix.androidnativermg.R

@BindingAdapter("visibility")
fun View.setVisibility(value : Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

/**
 * Unlike the visibility adapter, true here keeps the view's layout space by using INVISIBLE, and
 * false shows the view.
 */
@BindingAdapter("invisible")
fun View.setInvisibility(value : Boolean) {
    visibility = if (value) View.INVISIBLE else View.VISIBLE
}

/**
 * Both overloads share these attribute names, and data binding picks the Float or Int one by the
 * bound price type. The resource string serves as the format pattern, so "%.2f" with 3.5f gives
 * "3.50".
 */
@BindingAdapter("product_price_format","product_price")
fun setProductPrice (view : TextView, priceFormat: Int, price: Float) {
    view.text = view.context.getString(priceFormat).format(price)
}

@BindingAdapter("product_price_format","product_price")
fun setProductPrice (view : TextView, priceFormat: Int, price: Int) {
    view.text = view.context.getString(priceFormat).format(price)
}

@BindingAdapter("password_visibility_text")
fun setPasswordVisibilityText(view: TextView, isPasswordVisible: Boolean) {
    view.text = if (isPasswordVisible) {
        view.context.getString(R.string.login_screen_txt_hide_password)
    } else {
        view.context.getString(R.string.login_screen_txt_show_password)
    }
}

@BindingAdapter("reality_check_text_format","reality_check_text")
fun setRealityCheckText(view: TextView, textFormat: Int, text: String) {
    view.text = view.context.getString(textFormat).format(text)
}

@BindingAdapter("is_enabled")
fun Button.isEnabled(isEnabled: Boolean){
    if (isEnabled){
        setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.colorButtonEnabled,
                null
            )
        )
    } else {
        setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.colorButtonDisabled,
                null
            )
        )
    }
    // The background colour is set first. this.isEnabled assigns the View property, not this
    // extension function.
    this.isEnabled = isEnabled
}

package com.privalix.modules.common.bindings.radioGroup

import android.widget.RadioButton
import android.widget.RadioGroup
import com.privalix.modules.rmg.models.environment.EnvironmentModel

/**
 * One radio button a model, with the model's id as the button's view id, so the group's checked
 * id names the model.
 */
fun setListItems(radioGroup: RadioGroup, items: List<EnvironmentModel>?) {
    radioGroup.removeAllViews()
    items?.forEach { item ->
        radioGroup.addView(RadioButton(radioGroup.context).apply {
            id = item.id
            text = item.name
        })
        if (item.isSelected) radioGroup.check(item.id)
    }
}

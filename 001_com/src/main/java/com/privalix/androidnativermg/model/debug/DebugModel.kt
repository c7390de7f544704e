/*
 * Debug list row shown with the item_build_config layout; a button click posts true to
 * onButtonClickedValue, which starts false and is never reset here, for observers to react to.
 */
package com.privalix.androidnativermg.model.debug

import androidx.databinding.BaseObservable
import androidx.lifecycle.MutableLiveData
import com.privalix.androidnativermg.R
import com.privalix.modules.common.adapter.RecyclerItem

open class DebugModel(
  open var name: String,
  open var value: String?,
  open var isButtonVisible: Boolean = false
) : BaseObservable(), RecyclerItem {
  val onButtonClickedValue = MutableLiveData(false)

  fun onButtonClicked() {
    onButtonClickedValue.postValue(true)
  }

  override fun getLayoutId(): Int {
    return R.layout.item_build_config
  }
}

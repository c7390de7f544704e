/*
 * LoadingView is a ConstraintLayout that overlays the content it wraps with one of four inflated
 * state views: loading, error, empty or loading overlay. The Normal state hides all of them. The
 * init block inflates these views once, using layouts and a background taken from XML attributes
 * or defaults, and the theme's window background when neither is given. showState re-attaches the
 * views and makes only the one for the requested state visible, and the Error state also sets the
 * message and the retry action. The last state and the flag from showInitialState are saved and
 * restored across instance state, so a recreated view shows its state again.
 */
package com.privalix.androidnativermg.view.loading

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.privalix.androidnativermg.R
import com.privalix.modules.common.view.loading.CustomThrowable
import com.privalix.modules.common.view.loading.Empty
import com.privalix.modules.common.view.loading.Error
import com.privalix.modules.common.view.loading.InitialState
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.LoadingState
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.common.view.loading.Overlay
import java.io.IOException

class LoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The last state passed to showState, read through currentState and written to saved instance
     * state.
     */
    private var lastState: LoadingState = Normal

    private var loadingLayoutId = R.layout.layout_loading_view_default_loading
    private var errorLayoutId = R.layout.layout_loading_view_default_error
    private var emptyViewId = R.layout.layout_loading_view_default_empty
    private var loadingLayoutOverlayId = R.layout.layout_loading_view_overlay

    private var layoutBackground: Drawable? = null
    /**
     * Zero means no color was set in XML, and the colorProgressBar resource is used instead.
     */
    private var layoutProgressbarColor: Int = 0

    private val loadingView: View
    private val errorView: View
    private val emptyView: View
    private val loadingOverlayView: View

    private var errorAction: OnErrorAction = OnErrorAction.Home

    private val txtErrorMessage: AppCompatTextView?
    private val buttonErrorRetry: AppCompatButton?

    private var isInitialStateConsumed = false

    init {

        // Android saves and restores view state only for views with an id, so the state
        // persistence below depends on one being set.
        if (id == View.NO_ID) {
            throw IllegalStateException("LoadingView should have unique id set in xml")
        }

        // The styleable attributes are read by index, and each layout falls back to its default
        // when missing; the TypedArray is recycled once read.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.LoadingView, 0, 0).apply {
                loadingLayoutId = getResourceId(
                        3, R.layout.layout_loading_view_default_loading
                )
                errorLayoutId = getResourceId(
                        2, R.layout.layout_loading_view_default_error
                )
                emptyViewId = getResourceId(
                        1, R.layout.layout_loading_view_default_empty
                )
                loadingLayoutOverlayId = getResourceId(
                        4, R.layout.layout_loading_view_overlay
                )
                layoutBackground = getDrawable(
                        0
                )
                layoutProgressbarColor = getColor(
                        5, 0
                )
            }.recycle()
        }

        // Each view is inflated with attachToRoot false and added later by initializeViews.
        loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, this, false)
        errorView = LayoutInflater.from(context).inflate(errorLayoutId, this, false)
        emptyView = LayoutInflater.from(context).inflate(emptyViewId, this, false)
        loadingOverlayView = LayoutInflater.from(context).inflate(loadingLayoutOverlayId,
            this,
            false)
        val windowBackground = TypedValue()
        context.theme.resolveAttribute(
                android.R.attr.windowBackground, windowBackground, true
        )

        // The theme's window background is used as a color when it resolves to a color int;
        // otherwise its resourceId is loaded as a drawable.
        val backgroundColor = if (
                windowBackground.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                windowBackground.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            windowBackground.data
        } else {
            null
        }
        var backgroundDrawable: Drawable? = null
        if (backgroundColor == null) {
            backgroundDrawable = ContextCompat.getDrawable(context, windowBackground.resourceId)
        }

        listOf(
                loadingView,
                errorView,
                emptyView,
                loadingOverlayView
        ).forEach {
            it.visibility = GONE
            // The large Z value draws the state views above the wrapped children when they are
            // visible.
            it.translationZ = TRANSITION_Z
            // A view without its own background takes the theme drawable, or else the theme color,
            // if no background attribute was set; any background attribute replaces even the
            // view's own background.
            if (it.background == null && layoutBackground == null) {
                backgroundDrawable?.let { drawable ->
                    it.background = drawable
                } ?: backgroundColor?.let { color ->
                    it.setBackgroundColor(color)
                }
            } else {
                layoutBackground?.let {  drawable ->
                    it.background = drawable
                }
            }
        }

        txtErrorMessage = errorView.findViewById(R.id.txtErrorMessage)
        buttonErrorRetry = errorView.findViewById(R.id.btnErrorRetry)
        try {
            // The ProgressBar is tinted with SRC_ATOP, using the XML color when it is nonzero and
            // the colorProgressBar resource otherwise.
            loadingView.findViewById<ProgressBar>(R.id.progressBar)?.apply {
                val progressBarColor = if (layoutProgressbarColor == 0) {
                    ContextCompat.getColor(context, R.color.colorProgressBar)
                } else {
                    layoutProgressbarColor
                }

                indeterminateDrawable.colorFilter = BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                                progressBarColor,
                                BlendModeCompat.SRC_ATOP
                        )
            }
        } catch (e: ClassCastException) {
            // a custom loading layout may use progressBar for a view that is not a ProgressBar
        }
    }

    /**
     * For example, an IOException gives the no-internet string, and a CustomThrowable gives its
     * own errorMsg resource. A CustomThrowable with a non-null btnActionTxt also relabels the
     * retry button, and that label stays for later errors.
     */
    private fun defaultLoadingErrorMsgMapping(it: Throwable): String {
        val errorMsgRes = when (it) {
            is IOException -> {
                R.string.loading_view_default_error_no_internet
            }
            is CustomThrowable -> {
                it.errorMsg
            }
            else -> {
                R.string.loading_view_error_state_message
            }
        }
        if (it is CustomThrowable) {
            val btnActionStrRes = it.btnActionTxt
            if (btnActionStrRes != null) {
                buttonErrorRetry?.text = context.getString(btnActionStrRes)
            }
        }
        return context.getString(errorMsgRes)
    }

    /**
     * Error states are turned into text through this function, which starts as the default mapping
     * above.
     */
    private var errorMessageMapping: (Throwable) -> String = this::defaultLoadingErrorMsgMapping

    val currentState get() = lastState

    fun setReloadClickErrorAction(
            action: (OnErrorAction) -> Unit
    ) {
        // errorAction is read at click time, so the callback gets the action of the latest Error
        // state shown.
        buttonErrorRetry?.setOnClickListener {
            action(errorAction)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The parent state is wrapped in SavedState together with the current loading state and
        // the initial-state flag.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                loadingState = lastState
                isInitialStateConsumed = this@LoadingView.isInitialStateConsumed
            }
        } ?: super.onSaveInstanceState()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // The saved state is shown again; when it is null, nothing is shown and lastState keeps
        // its value.
        state.loadingState?.let {
            lastState = it
            showState(it)
        }
        isInitialStateConsumed = state.isInitialStateConsumed
    }

    fun showInitialState(initialState: InitialState) {
        // After a restore the flag is already true, so a call made while the screen is recreated
        // does not replace the restored state.
        if (!isInitialStateConsumed) {
            when (initialState) {
                InitialState.Normal -> showState(Normal)
                InitialState.Empty -> showState(Empty)
                InitialState.Loading -> showState(Loading)
                InitialState.Overlay -> showState(Overlay)
            }
            isInitialStateConsumed = true
        }
    }

    fun showState(loadingState: LoadingState) {
        // Each call detaches the four state views from any parent and adds them again, which
        // places them last in this layout's children.
        initializeViews()
        when (loadingState) {
            is Normal -> {
                hideAllStateViews()
            }
            is Loading -> {
                showStateLayout(loadingView)
            }
            is Empty -> {
                showStateLayout(emptyView)
            }
            is Overlay -> {
                showStateLayout(loadingOverlayView)
            }
            is Error -> {
                // The message must be mapped before showStateLayout, because the mapping may also
                // change the retry button's text.
                val errorMessage = errorMessageMapping(loadingState.throwable)
                errorAction = loadingState.errorAction
                showStateLayout(errorView, errorMessage)
            }
        }
        // Updated only after the views change, so currentState reflects what is on screen.
        lastState = loadingState
    }

    /**
     * Every state view is hidden first, so at most one is visible; the message is applied only for
     * the error view.
     */
    private fun showStateLayout(stateView: View, errorMessage: String? = null) {
        hideAllStateViews()
        stateView.visibility = VISIBLE
        errorMessage?.let {
            txtErrorMessage?.text = it
        }
    }

    /**
     * Removing before adding avoids the exception addView throws when a child already has a
     * parent.
     */
    private fun initializeViews() {
        loadingView.parent?.let {
            (it as? ViewGroup)?.removeView(loadingView)
        }
        errorView.parent?.let {
            (it as? ViewGroup)?.removeView(errorView)
        }
        emptyView.parent?.let {
            (it as? ViewGroup)?.removeView(emptyView)
        }

        loadingOverlayView.parent?.let {
            (it as? ViewGroup)?.removeView(loadingOverlayView)
        }

        addView(loadingView)
        addView(errorView)
        addView(emptyView)
        addView(loadingOverlayView)
    }

    private fun hideAllStateViews() {
        loadingView.visibility = GONE
        errorView.visibility = GONE
        emptyView.visibility = GONE
        loadingOverlayView.visibility = GONE
    }

    /**
     * The message is a string resource id, resolved through the context.
     */
    fun setTextLoadingViewEmptyMessage(message: Int){
        emptyView.findViewById<TextView>(R.id.textLoadingViewEmptyMessage).text = context.getString(message)
    }

    companion object {
        private const val TRANSITION_Z = 1000f

        /**
         * Holds the loading state and the consumed flag across view recreation in a Parcel.
         */
        class SavedState : BaseSavedState {

            var loadingState: LoadingState? = null
            var isInitialStateConsumed: Boolean = false

            constructor(superState: Parcelable) : super(superState)

            private constructor(parcel: Parcel) : super(parcel) {
                // The reads must follow the same order as the writes in writeToParcel; a value
                // that is not a LoadingState becomes null.
                loadingState = parcel.readSerializable() as? LoadingState
                isInitialStateConsumed = parcel.readInt() == 1
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                super.writeToParcel(out, flags)
                out.writeSerializable(loadingState)
                // The flag is stored as an int, 1 for true and 0 for false.
                out.writeInt(if (isInitialStateConsumed) 1 else 0)
            }

            /**
             * The companion named CREATOR gives the static CREATOR field that Parcelable needs to
             * rebuild SavedState.
             */
            companion object CREATOR : Parcelable.Creator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int) = arrayOfNulls<SavedState?>(size)
            }
        }
    }

}

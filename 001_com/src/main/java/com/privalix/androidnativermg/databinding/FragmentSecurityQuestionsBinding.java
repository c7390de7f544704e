/*
 * Abstract data-binding class for the security-questions screen: it holds typed references to the
 * layout's views, a bindable view-model slot, and static factories that build the binding. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_security_questions, and both bind overloads end in bind with that same layout
 * id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The
 * concrete subclass supplies setVm and the logic that pushes view-model values into these views.
 */
package com.privalix.androidnativermg.databinding;

import air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.view.loading.LoadingView;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentSecurityQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnOkay;

  @NonNull
  public final EditText edtSecurityAnswerOne;

  @NonNull
  public final EditText edtSecurityAnswerTwo;

  @NonNull
  public final ImageButton ibSecurityQuestionsClose;

  @NonNull
  public final ImageView imgSecurityQuestionsLogo;

  @NonNull
  public final ConstraintLayout layoutSecurityQuestionOne;

  @NonNull
  public final ConstraintLayout layoutSecurityQuestionsTwo;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView tvSecurityQuestionOne;

  @NonNull
  public final TextView tvSecurityQuestionsTwo;

  @NonNull
  public final TextView tvStrongAuthenticationDescription;

  @NonNull
  public final TextView tvStrongAuthenticationTitle;

  /**
   * Holds the view model that the subclass's setVm stores; getVm returns it, and it stays null
   * until setVm is called.
   */
  @Bindable
  protected OceansQuestionsVM mVm;

  /**
   * _localFieldCount tells the base class how many observable fields it must track, and the
   * subclass passes 9. The view arguments arrive already resolved from the inflated layout, so no
   * lookup happens here.
   */
  protected FragmentSecurityQuestionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnOkay, EditText edtSecurityAnswerOne,
      EditText edtSecurityAnswerTwo, ImageButton ibSecurityQuestionsClose,
      ImageView imgSecurityQuestionsLogo, ConstraintLayout layoutSecurityQuestionOne,
      ConstraintLayout layoutSecurityQuestionsTwo, LoadingView loadingView,
      TextView tvSecurityQuestionOne, TextView tvSecurityQuestionsTwo,
      TextView tvStrongAuthenticationDescription, TextView tvStrongAuthenticationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOkay = btnOkay;
    this.edtSecurityAnswerOne = edtSecurityAnswerOne;
    this.edtSecurityAnswerTwo = edtSecurityAnswerTwo;
    this.ibSecurityQuestionsClose = ibSecurityQuestionsClose;
    this.imgSecurityQuestionsLogo = imgSecurityQuestionsLogo;
    this.layoutSecurityQuestionOne = layoutSecurityQuestionOne;
    this.layoutSecurityQuestionsTwo = layoutSecurityQuestionsTwo;
    this.loadingView = loadingView;
    this.tvSecurityQuestionOne = tvSecurityQuestionOne;
    this.tvSecurityQuestionsTwo = tvSecurityQuestionsTwo;
    this.tvStrongAuthenticationDescription = tvStrongAuthenticationDescription;
    this.tvStrongAuthenticationTitle = tvStrongAuthenticationTitle;
  }

  /**
   * The implementation stores the model, marks the bindings dirty and schedules a rebind, so
   * assigning a model is how values reach the views.
   */
  public abstract void setVm(@Nullable OceansQuestionsVM vm);

  @Nullable
  public OceansQuestionsVM getVm() {
    return mVm;
  }

  /**
   * With attachToRoot false, the parent only supplies layout parameters and the returned root is
   * not added to it.
   */
  @NonNull
  public static FragmentSecurityQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSecurityQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<FragmentSecurityQuestionsBinding>inflateInternal(inflater, R.layout.fragment_security_questions, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add binding.getRoot() to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentSecurityQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSecurityQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSecurityQuestionsBinding>inflateInternal(inflater, R.layout.fragment_security_questions, null, false, component);
  }

  /**
   * Use this for a view that was inflated elsewhere from the same layout, rather than inflating a
   * new one.
   */
  @NonNull
  public static FragmentSecurityQuestionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSecurityQuestionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind receives the layout id so that the binding created for that layout can be cast to this
    // class.
    return (FragmentSecurityQuestionsBinding)bind(component, view, R.layout.fragment_security_questions);
  }
}

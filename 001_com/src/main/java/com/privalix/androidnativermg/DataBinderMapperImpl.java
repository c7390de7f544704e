/*
 * Maps a layout resource to the binding class that wraps a view inflated from it. A static table
 * turns each of twelve layout resource ids into a small local number. getDataBinder looks the id
 * up, checks the root view's tag, then builds the matching BindingImpl. A layout not in the table
 * gives null, so a merged mapper can try its other mappers; a layout in the table whose view has a
 * missing or unexpected tag throws instead.
 */
package com.privalix.androidnativermg;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.privalix.androidnativermg.databinding.ActivityOceansBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentAcceptTermsAndConditionsBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentBottomsheetDebugBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentDialogRealityCheckBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentDialogSightLineBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentEnvironmentBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentLoginBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentSecurityQuestionsBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentSplashBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentTwoFactorAuthBindingImpl;
import com.privalix.androidnativermg.databinding.FragmentWebBindingImpl;
import com.privalix.androidnativermg.databinding.ItemBuildConfigBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYOCEANS = 1;
  private static final int LAYOUT_FRAGMENTACCEPTTERMSANDCONDITIONS = 2;
  private static final int LAYOUT_FRAGMENTBOTTOMSHEETDEBUG = 3;
  private static final int LAYOUT_FRAGMENTDIALOGREALITYCHECK = 4;
  private static final int LAYOUT_FRAGMENTENVIRONMENT = 5;
  private static final int LAYOUT_FRAGMENTLOGIN = 6;
  private static final int LAYOUT_FRAGMENTSECURITYQUESTIONS = 7;
  private static final int LAYOUT_FRAGMENTSPLASH = 8;
  private static final int LAYOUT_FRAGMENTTWOFACTORAUTH = 9;
  private static final int LAYOUT_FRAGMENTWEB = 10;

  /**
   * The numbers need only be unique and positive; their order does not matter, as the switch
   * matches each by value.
   */
  private static final int LAYOUT_FRAGMENTDIALOGSIGHTLINE = 11;

  private static final int LAYOUT_ITEMBUILDCONFIG = 12;

  /**
   * Capacity 12, one slot for each layout put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Keys are the module's R.layout ids, values the local numbers above.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.activity_oceans, LAYOUT_ACTIVITYOCEANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_accept_terms_and_conditions, LAYOUT_FRAGMENTACCEPTTERMSANDCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_bottomsheet_debug, LAYOUT_FRAGMENTBOTTOMSHEETDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_dialog_reality_check, LAYOUT_FRAGMENTDIALOGREALITYCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_environment, LAYOUT_FRAGMENTENVIRONMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_security_questions, LAYOUT_FRAGMENTSECURITYQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_two_factor_auth, LAYOUT_FRAGMENTTWOFACTORAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.fragment_dialog_sight_line, LAYOUT_FRAGMENTDIALOGSIGHTLINE);
    // Adding a layout takes a constant, an entry here and a case in getDataBinder; an entry
    // without a case makes getDataBinder fall through to null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privalix.androidnativermg.R.layout.item_build_config, LAYOUT_ITEMBUILDCONFIG);
  }

  /**
   * component goes into the constructor of whichever binding is built; view is the inflated root.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the id of R.layout.fragment_login gives 6, and any resource id not in the table
    // gives the default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts from outside this table skip the tag check and fall through to null.
    if(localizedLayoutId > 0) {
      // The root view's tag must equal the one expected string for the layout; the check is exact,
      // with no partial match.
      final Object tag = view.getTag();
      if(tag == null) {
        // A view from one of these layouts with no tag cannot be matched to a binding, so this
        // throws instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts exactly one tag, the layout name with the suffix _0; any other tag
        // throws.
        case  LAYOUT_ACTIVITYOCEANS: {
          if ("layout/activity_oceans_0".equals(tag)) {
            return new ActivityOceansBindingImpl(component, view);
          }
          // The message names both the layout and the tag received, to show which view was passed.
          throw new IllegalArgumentException("The tag for activity_oceans is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCEPTTERMSANDCONDITIONS: {
          if ("layout/fragment_accept_terms_and_conditions_0".equals(tag)) {
            return new FragmentAcceptTermsAndConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_accept_terms_and_conditions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOTTOMSHEETDEBUG: {
          if ("layout/fragment_bottomsheet_debug_0".equals(tag)) {
            return new FragmentBottomsheetDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottomsheet_debug is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGREALITYCHECK: {
          if ("layout/fragment_dialog_reality_check_0".equals(tag)) {
            return new FragmentDialogRealityCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_reality_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTENVIRONMENT: {
          if ("layout/fragment_environment_0".equals(tag)) {
            return new FragmentEnvironmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_environment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSECURITYQUESTIONS: {
          if ("layout/fragment_security_questions_0".equals(tag)) {
            return new FragmentSecurityQuestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_security_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTWOFACTORAUTH: {
          if ("layout/fragment_two_factor_auth_0".equals(tag)) {
            return new FragmentTwoFactorAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_two_factor_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        // The layout that SightLineDialogFragment inflates through FragmentDialogSightLineBinding.
        case  LAYOUT_FRAGMENTDIALOGSIGHTLINE: {
          if ("layout/fragment_dialog_sight_line_0".equals(tag)) {
            return new FragmentDialogSightLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_sight_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBUILDCONFIG: {
          if ("layout/item_build_config_0".equals(tag)) {
            return new ItemBuildConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_build_config is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids outside the table, and also for a table number that has no case in the
    // switch.
    return null;
  }
}

/*
 * Declares typed handles for the login_activity views and the LoginViewModel variable, plus static
 * inflate and bind entry points that all route to the data binding library with
 * R.layout.login_activity. A subclass fills these fields and supplies setLoginViewModel, which
 * stores the model in mLoginViewModel and schedules a rebind.
 */
package net.valteza.horseapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import net.valteza.horseapp.R;
import net.valteza.horseapp.views.LoginViewModel;

public abstract class LoginActivityBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once in the constructor, so they point at the views of one
   * inflated layout for their whole life.
   */
  @NonNull
  public final Button loginActivityButton;

  @NonNull
  public final TextView loginActivityCopyright;

  @NonNull
  public final TextInputEditText loginActivityPassword;

  @NonNull
  public final ProgressBar loginActivityProgressBar;

  @NonNull
  public final TextInputEditText loginActivityUsername;

  /**
   * Read here only through getLoginViewModel, while writes go through setLoginViewModel so the
   * binding learns of the change.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginActivityButton, TextView loginActivityCopyright,
      TextInputEditText loginActivityPassword, ProgressBar loginActivityProgressBar,
      TextInputEditText loginActivityUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginActivityButton = loginActivityButton;
    this.loginActivityCopyright = loginActivityCopyright;
    this.loginActivityPassword = loginActivityPassword;
    this.loginActivityProgressBar = loginActivityProgressBar;
    this.loginActivityUsername = loginActivityUsername;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  /**
   * Passes the default binding component, giving the same result as the component-taking overload
   * called with DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, root, attachToRoot, component);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves the caller to place the root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, null, false, component);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from login_activity, and the layout id tells the library
    // which binding to build.
    return (LoginActivityBinding)bind(component, view, R.layout.login_activity);
  }
}

/*
 * Keeps the login screen's two text fields and the LoginViewModel's two MutableLiveData strings in
 * step in both directions. Each change sets a bit in mDirtyFlags and requests a rebind, and
 * executeBindings then takes and clears the bits and updates only the fields whose masks match.
 * Typing in a field fires an InverseBindingListener that writes the text back into the matching
 * LiveData, which marks that field dirty again.
 */
package net.valteza.horseapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import net.valteza.horseapp.R;

public class LoginActivityBindingImpl extends LoginActivityBinding  {

    /**
     * There are no included layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the three views that have ids but no bound values fixed slots 3 to 5, while slots
        // 0 to 2 hold the root and the two bound edit fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_activity_progress_bar, 3);
        sViewsWithIds.put(R.id.login_activity_button, 4);
        sViewsWithIds.put(R.id.login_activity_copyright, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces that with 0x8. The
     * bits mean: 0x1 password LiveData changed, 0x2 login LiveData changed, 0x4 view model
     * replaced, 0x8 full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed fields: slot 0 for the password LiveData and slot 1 for the
        // login LiveData, matching onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            );
        // Tags on the bound views are cleared after mapping, and setRootTag then tags the root so
        // the binding can be found from it.
        this.loginActivityPassword.setTag(null);
        this.loginActivityUsername.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits are replaced by 0x8. Because 0x8 lies
                // in both text masks, 0xd and 0xe, and in the watcher mask, the next pass rebinds
                // everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 1 is known, and any other id is ignored and reported as not set.
        boolean variableSet = true;
        // variable id 1 is loginViewModel
        if (1 == variableId) {
            setLoginViewModel((net.valteza.horseapp.views.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginViewModel(@Nullable net.valteza.horseapp.views.LoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new view model re-reads and re-registers both
            // LiveData objects but does not reattach the text watchers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the password LiveData
        // and 1 the login LiveData. Returning true reports that the change was taken and a rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelMPasswordLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLoginViewModelMLoginLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelMPasswordLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> LoginViewModelMPasswordLiveData, int fieldId) {
        // field id 0 means any property changed
        if (fieldId == 0) {
            // Marks only the password part dirty, so the next pass refreshes the password field
            // and leaves the username alone.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModelMLoginLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> LoginViewModelMLoginLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets 0x2 so only the username text is refreshed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock, so a change arriving while
            // views update sets a new bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String loginViewModelMPasswordLiveDataGetValue = null;
        java.lang.String loginViewModelMLoginLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelMPasswordLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelMLoginLiveData = null;
        net.valteza.horseapp.views.LoginViewModel loginViewModel = mLoginViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: after a password change the flags are 0x1. Since 0x1 & 0xd is nonzero and
            // 0x1 & 0xe is zero, only this branch runs.
            if ((dirtyFlags & 0xdL) != 0) {

                if (loginViewModel != null) {
                    // read loginViewModel.mPasswordLiveData
                    loginViewModelMPasswordLiveData = loginViewModel.getMPasswordLiveData();
                }
                // Observes the current password LiveData in slot 0. Passing null when there is no
                // view model drops any earlier observation.
                updateLiveDataRegistration(0, loginViewModelMPasswordLiveData);

                if (loginViewModelMPasswordLiveData != null) {
                    // read loginViewModel.mPasswordLiveData.getValue()
                    loginViewModelMPasswordLiveDataGetValue = loginViewModelMPasswordLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (loginViewModel != null) {
                        // read loginViewModel.mLoginLiveData
                        loginViewModelMLoginLiveData = loginViewModel.getMLoginLiveData();
                    }
                    updateLiveDataRegistration(1, loginViewModelMLoginLiveData);

                if (loginViewModelMLoginLiveData != null) {
                    // read loginViewModel.mLoginLiveData.getValue()
                    loginViewModelMLoginLiveDataGetValue = loginViewModelMLoginLiveData.getValue();
                }
            }
        }
        // Uses the same mask as the read, so the text is set exactly when its value was re-read,
        // and it is set to null when there was no LiveData.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginActivityPassword, loginViewModelMPasswordLiveDataGetValue);
        }
        // Watchers are attached only on a full rebind such as the constructor's, not on each
        // LiveData change.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginActivityPassword, null, null, null, loginActivityPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginActivityUsername, null, null, null, loginActivityUsernameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginActivityUsername, loginViewModelMLoginLiveDataGetValue);
        }
    }
    // Listeners for inverse binding
    private InverseBindingListener loginActivityPasswordandroidTextAttrChanged = new InverseBindingListener() {
        // Reads the password field's text and stores it in mPasswordLiveData, and the text is
        // dropped if the view model or its LiveData is null. The setValue can mark bit 0x1 through
        // onFieldChange, so the field may then be set from the value it just produced.
        @Override
        public void onChange() {
            // Inverse of loginViewModel.mPasswordLiveData.getValue()
            //         is loginViewModel.mPasswordLiveData.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginActivityPassword);
            // localize variables for thread safety
            // loginViewModel
            net.valteza.horseapp.views.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.mPasswordLiveData.setValue((java.lang.String) callbackArg_0)
            java.lang.String loginViewModelMPasswordLiveDataSetValueCallbackArg0 = null;
            // loginViewModel.mPasswordLiveData
            androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelMPasswordLiveData = null;
            // loginViewModel.mPasswordLiveData != null
            boolean loginViewModelMPasswordLiveDataJavaLangObjectNull = false;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelMPasswordLiveData = loginViewModel.getMPasswordLiveData();

                loginViewModelMPasswordLiveDataJavaLangObjectNull = (loginViewModelMPasswordLiveData) != (null);
                if (loginViewModelMPasswordLiveDataJavaLangObjectNull) {




                    loginViewModelMPasswordLiveDataSetValueCallbackArg0 = ((java.lang.String) (callbackArg_0));

                    loginViewModelMPasswordLiveData.setValue(loginViewModelMPasswordLiveDataSetValueCallbackArg0);
                }
            }
        }
    };
    /**
     * Does the same for the username field and mLoginLiveData, and its write can mark bit 0x2.
     */
    private InverseBindingListener loginActivityUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.mLoginLiveData.getValue()
            //         is loginViewModel.mLoginLiveData.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginActivityUsername);
            // localize variables for thread safety
            // loginViewModel
            net.valteza.horseapp.views.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel.mLoginLiveData.setValue((java.lang.String) callbackArg_0)
            java.lang.String loginViewModelMLoginLiveDataSetValueCallbackArg0 = null;
            // loginViewModel.mLoginLiveData != null
            boolean loginViewModelMLoginLiveDataJavaLangObjectNull = false;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.mLoginLiveData
            androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelMLoginLiveData = null;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelMLoginLiveData = loginViewModel.getMLoginLiveData();

                loginViewModelMLoginLiveDataJavaLangObjectNull = (loginViewModelMLoginLiveData) != (null);
                if (loginViewModelMLoginLiveDataJavaLangObjectNull) {




                    loginViewModelMLoginLiveDataSetValueCallbackArg0 = ((java.lang.String) (callbackArg_0));

                    loginViewModelMLoginLiveData.setValue(loginViewModelMLoginLiveDataSetValueCallbackArg0);
                }
            }
        }
    };
}

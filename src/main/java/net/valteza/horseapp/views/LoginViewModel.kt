/*
 * Holds the login and password fields as LiveData and merges them through a MediatorLiveData that
 * turns true once both fields have a value. Each source triggers the same check, and onCleared
 * detaches both sources.
 */
package net.valteza.horseapp.views

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
{

    val mLoginLiveData = MutableLiveData<String>()

    val mPasswordLiveData = MutableLiveData<String>()

    /**
     * Only ever set to true, never back to false, so clearing a field later leaves it true.
     */
    val mLoginPasswordMediator = MediatorLiveData<Boolean>()
    val mCopyRightText  : String

    private fun validateForm()
    {
        // Only checks for null, so an empty string counts as filled in.
        if(mPasswordLiveData.value != null && mLoginLiveData.value != null)
        {
            mLoginPasswordMediator.value = true
        }
    }

    init {
        mCopyRightText ="Hello World"
       mLoginPasswordMediator.addSource(mLoginLiveData)
       {
            validateForm()
        }

        mLoginPasswordMediator.addSource(mPasswordLiveData)
        {
            validateForm()
        }
    }

    override fun onCleared()
    {
        mLoginPasswordMediator.removeSource(mLoginLiveData)
        mLoginPasswordMediator.removeSource(mPasswordLiveData)
    }

}

/*
 * Lists failures of account creation or login requests, each mapped to a displayable string
 * resource id.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.annotation.StringRes
import fr.taltavan.newspaperapp.R

enum class LoginRegistrationRequestError(@StringRes val errorResId: Int) {
    ErrorAccountCreation(R.string.error_account_creation),
    ErrorLogin(R.string.error_login),
    CasualError(R.string.casual_error)
}

/*
 * Lists the login and registration form validation failures, each tied to a string resource id
 * that a screen can show to the user.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.annotation.StringRes
import fr.taltavan.newspaperapp.R

enum class LoginRegistrationError(@StringRes val errorResId: Int) {
    MissingEmail(R.string.missing_email),
    MissingPassword(R.string.missing_password),
    MissingConfirmPassword(R.string.missing_confirm_password),
    InvalidEmailPredicate(R.string.invalid_email_predicate),
    InvalidPasswordPredicate(R.string.invalid_password_predicate),
    DifferentPassword(R.string.different_password),
    WrongIdentifiersTypes(R.string.wrong_identifiers_types)
}

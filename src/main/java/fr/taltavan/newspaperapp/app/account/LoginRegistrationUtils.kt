package fr.taltavan.newspaperapp.app.account

/**
 * Format rules of the account forms, matched against the whole input; their texts are
 * invalid_email_predicate and invalid_password_predicate.
 */
object LoginRegistrationUtils {
    // name@domain.tld
    val emailRegex = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

    // At least 8 characters, with at least one letter and one digit
    val passwordRegex = Regex("(?=.*[A-Za-z])(?=.*[0-9]).{8,}")
}

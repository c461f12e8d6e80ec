/*
 * A fixed set of bottom-bar tabs, each pairing a drawable resource id for its icon with a string
 * resource id for its label.
 */
package fr.taltavan.newspaperapp.app.navigation.bottom

import fr.taltavan.newspaperapp.R

sealed class BottomNavItem(val icon: Int, val title: Int) {

    data object Home : BottomNavItem(
        R.drawable.ic_kiosk,
        R.string.kiosk,
    )

    data object MyAccount : BottomNavItem(
        R.drawable.ic_my_account,
        R.string.my_account,
    )

    data object MyEditions : BottomNavItem(
        R.drawable.ic_my_editions,
        R.string.my_editions,
    )
}

package fr.taltavan.newspaperapp.app.navigation.bottom

import fr.taltavan.newspaperapp.R as AppResources

/**
 * icon and title are resource ids; the bar also uses title as the icon's content description.
 */
sealed class BottomNavItem(val icon: Int, val title: Int) {

    data object Home : BottomNavItem(
        AppResources.drawable.ic_kiosk,
        AppResources.string.kiosk,
    )

    data object Profile : BottomNavItem(
        AppResources.drawable.ic_my_account,
        AppResources.string.my_account,
    )

    data object Search : BottomNavItem(
        AppResources.drawable.ic_my_editions,
        AppResources.string.my_editions,
    )
}

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Month text of the card's date band: on the band's bottom, 12dp from the start like the day that
 * IssueDateStatusConstraints stacks above it.
 */
object NewsPaperCardDateConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start, margin = 12.dp)
    }
}

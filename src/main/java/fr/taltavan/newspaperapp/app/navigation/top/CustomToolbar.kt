/*
 * Draws a top bar: a full-width box at least 56dp tall holding a logo at the start edge, a
 * subscribe control at the end edge and a thin divider along the bottom. The subscribe control
 * appears only while viewModel.accountIsSubscribed.value is false. Clicks go to the
 * onSubscribeClicked callback, so the caller decides what subscribing does. The preview function
 * renders the bar with a fresh view model and a no-op callback.
 */
package fr.taltavan.newspaperapp.app.navigation.top

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun CustomToolbar(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    logoPainter: Painter,
    onSubscribeClicked: () -> Unit,
    viewModel: NewspaperViewModel
    ) {
    // heightIn sets only a minimum, so the bar grows if the logo is taller than 56dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .heightIn(min = 56.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // absolutePadding pads the physical left side whatever the layout direction, so the logo
        // keeps its 10dp inset in right-to-left layouts too.
        Image(
            painter = logoPainter,
            contentDescription = "Header Logo",
            modifier = Modifier.align(
                Alignment.CenterStart
            ).absolutePadding(left = 10.dp)
        )

        // The condition is read while composing, so the button is shown or hidden according to the
        // subscription flag at that moment.
        if(!viewModel.accountIsSubscribed.value){
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd).absolutePadding(right = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Children of this fixed 100x30dp box are stacked in order, each drawn over the
                // previous one, so the image is the backdrop, the text sits on it and the button
                // declared last covers both.
                Box(modifier = Modifier.width(100.dp).height(30.dp),
                    contentAlignment = Alignment.Center){
                    Image(
                        painter = painterResource(R.drawable.subscribe_button_background),
                        contentDescription = "Button Background")
                    Text(
                        text = stringResource(R.string.subscribe),
                        color = colorResource(R.color.secondaryColorPrimary),
                        fontSize = 12.sp,
                        fontFamily = poppinsFontSemiBold
                    )
                    // Transparent button laid over the image and text to make the whole area clickable
                    Button(
                        onClick = onSubscribeClicked,
                        modifier = Modifier.fillMaxSize(),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    ){}

                }

            }
        }

        // The divider is declared last and aligned to the bottom, so it draws over the bar's lower
        // edge; copy(.5f) halves the gray's alpha.
        Divider(
            color = colorResource(R.color.grayMedium).copy(.5f),
            thickness = 0.5.dp,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}

@Composable
fun CustomToolbarPreview(){
    // Uses the view model's no-argument constructor, so the subscribe area shows or hides
    // according to that instance's initial subscription value.
    CustomToolbar(
        backgroundColor = colorResource(android.R.color.white),
        logoPainter = painterResource(R.drawable.nav_header),
        onSubscribeClicked = {},
        viewModel = NewspaperViewModel()
    )
}

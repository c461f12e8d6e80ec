package fr.taltavan.newspaperapp.app.intro

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import fr.taltavan.newspaperapp.app.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IntroActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            IntroScreen()
        }
        // Show the intro screen for two seconds, then switch to the main screen; leaving the intro
        // (Back, rotation) cancels the wait.
        lifecycleScope.launch {
            delay(2000)
            startActivity(
                Intent(
                    this@IntroActivity,
                    MainActivity::class.java
                )
            )
            // Finishing removes the intro from the back stack, so Back from the main screen does
            // not return here.
            finish()
        }
    }
}

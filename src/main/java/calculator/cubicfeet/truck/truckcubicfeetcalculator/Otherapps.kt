/*
 * Shows two entries that open Play Store listings, each made of a label and an image, along with
 * two banner ad views and a back button to MainActivity. A tap on either view of an entry goes
 * through one method. That method first logs a Firebase Analytics event naming the entry. It then
 * builds a listing URI with extra query parameters and starts a view intent bound to the Play
 * Store package. The analytics instance and the click listeners are set up in onCreate, so the
 * open methods depend on onCreate having run.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class Otherapps : AppCompatActivity() {

    private var adContainer1: AdView? = null
    private var adContainer2: AdView? = null

    private var tileAppLabel: TextView? = null
    private var tileAppImage: ImageView? = null
    private var tmtAppLabel: TextView? = null
    private var tmtAppImage: ImageView? = null

    private var backButton : Button? = null

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Logs the tile event before leaving the screen, so the tap is recorded even if the store does
     * not open.
     */
    fun openTileApp() {
        firebaseAnalytics.logEvent("Other_app_Tile") {
            param(FirebaseAnalytics.Param.ITEM_NAME, "TileAppClicked")
        }

        val playIntent = Intent(Intent.ACTION_VIEW)
        // Appends id, launch and referrer query parameters after the id parameter already in the
        // listing URL, and the builder keeps them in that order.
        var uriBuilder =
            Uri.parse("https://play.google.com/store/apps/details?id=com.example.tilecarpetvinylfloorwallareacalculator").buildUpon()
                .appendQueryParameter("id", "com.example.android")
                .appendQueryParameter("launch", "true")
        uriBuilder = uriBuilder
            .appendQueryParameter("referrer", "exampleCampaignId")
        playIntent.data = uriBuilder.build()
        // Binds the intent to the Play Store package, so the link is offered only to that app and
        // not to a browser.
        playIntent.setPackage("com.android.vending")
        startActivity(playIntent)
    }

    /**
     * Follows the same steps as openTileApp with its own event name, item name and listing URL.
     */
    fun openTmtApp() {
        firebaseAnalytics.logEvent("Other_app_Tmt") {
            param(FirebaseAnalytics.Param.ITEM_NAME, "TmtAppClicked")
        }

        val playIntent = Intent(Intent.ACTION_VIEW)
        var uriBuilder =
            Uri.parse("https://play.google.com/store/apps/details?id=estimator.sandfilling.tmt.steel.com.tmtsteelsandfillingestimator").buildUpon()
                .appendQueryParameter("id", "com.example.android")
                .appendQueryParameter("launch", "true")
        uriBuilder = uriBuilder
            .appendQueryParameter("referrer", "exampleCampaignId")
        playIntent.data = uriBuilder.build()
        playIntent.setPackage("com.android.vending")
        startActivity(playIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_apps)

        adContainer1 = findViewById<AdView>(R.id.frame_adContainer_id1)
        adContainer2 = findViewById<AdView>(R.id.frame_adContainer_id2)
        val adRequest = AdRequest.Builder().build()
        adContainer1?.loadAd(adRequest)
        adContainer2?.loadAd(adRequest)

        firebaseAnalytics = Firebase.analytics

        tileAppLabel = findViewById(R.id.otherapps1)
        tileAppImage = findViewById(R.id.playstoreimage_id1)
        tmtAppLabel = findViewById(R.id.otherapps2)
        tmtAppImage = findViewById(R.id.playstoreimage_id2)

        // The label and the image of each entry call the same method, so a tap on either logs the
        // same event and opens the same listing.
        tileAppLabel!!.setOnClickListener {
            openTileApp()
        }

        tileAppImage!!.setOnClickListener {
            openTileApp()
        }

        tmtAppLabel!!.setOnClickListener {
            openTmtApp()
        }

        tmtAppImage!!.setOnClickListener {
            openTmtApp()
        }

        backButton = findViewById(R.id.backbutton)
        backButton!!.setOnClickListener {
            val intent = Intent(applicationContext, MainActivity::class.java)
            // setFlags replaces any flags already on the intent, and CLEAR_TOP finishes the
            // activities above an existing MainActivity in the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }
}

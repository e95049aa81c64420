// Stands in for the game's Unity activity (the Unity player is a host program that is not rebuilt
// here). Its screen is an empty RelativeLayout with id ad_container: the ViewGroup that the banner
// code looks up by name and places banners in.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.lormeren.balls.shooter.game.R;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_player);
    }
}

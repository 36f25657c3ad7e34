/*
 * AppCompat base for the screens that use the support library.
 */
package com.obrevia.ovpn;

import android.support.v7.app.AppCompatActivity;

public class CompatBaseActivity extends AppCompatActivity {
}

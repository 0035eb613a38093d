/*
 * An activity that adds nothing to AppCompatActivity.
 */
package com.obvotra.module_product

import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity()

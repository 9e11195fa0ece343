/*
 * Shows the demo layout and prints mn with every double quote removed; for the value "[]" it
 * prints "===[]".
 */
package com.TALRIFEN.tms.myapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Demo extends AppCompatActivity {


    String mn="[]";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        System.out.println("==="+mn.replaceAll("\"",""));
    }
}

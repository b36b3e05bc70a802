package com.lanlara.b2c.Fragments.Car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlara.b2c.Activity_B2C;

/**
 * Started after a fleet login. This code holds no car choice, so it carries the login on to the
 * main screen.
 */
public class Activity_CarPicker extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Activity_B2C.class));
        finish();
    }
}

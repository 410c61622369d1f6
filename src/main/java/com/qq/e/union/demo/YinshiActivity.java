/*
 * Routes startup on a persisted first-run flag: once the "First" flag in the "FirstRun"
 * preferences is false, it forwards straight to HomeActivity, otherwise it shows a dialog that
 * cannot be cancelled. Only the negative button clears the flag, while the positive button opens
 * WebActivity and leaves the flag set, so the dialog returns on the next launch.
 */
package com.qq.e.union.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alvovan.videokit.HomeActivity;

public class YinshiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = YinshiActivity.this.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install shows the dialog.
        Boolean firstRun = prefs.getBoolean("First", true);
        if (!firstRun) {
            startActivity( new Intent(YinshiActivity.this, HomeActivity.class));
            // Finishing drops this activity from the back stack, so Back from the next screen does
            // not return here.
            YinshiActivity.this.finish();
        } else {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(YinshiActivity.this);
            normalDialog.setTitle("欢迎使用");
            normalDialog.setMessage("点击 确定 查看隐私政策。");
            normalDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(YinshiActivity.this, WebActivity.class);
                            startActivity(intent);
                            YinshiActivity.this.finish();
                        }
                    });
            normalDialog.setNegativeButton("忽略",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences share = YinshiActivity.this.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the flag is stored before
                            // HomeActivity starts.
                            share.edit().putBoolean("First", false).commit();
                            Intent intent = new Intent(YinshiActivity.this, HomeActivity.class);
                            startActivity(intent);
                            YinshiActivity.this.finish();
                        }
                    });
            // 显示
            normalDialog.setCancelable(false);
            normalDialog.show();
        }
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back falls through to the superclass handler; only the home key code is consumed
            // here.
            case KeyEvent.KEYCODE_BACK:
                break;

            case KeyEvent.KEYCODE_HOME:
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}

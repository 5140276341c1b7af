package com.torvivex.client.activity;

/**
 * 引导页等标签页面的 Activity 基类，行为同 BaseActivity
 */
public class BaseTagActivity extends BaseActivity {

}

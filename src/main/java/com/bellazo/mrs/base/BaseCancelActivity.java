package com.bellazo.mrs.base;

/**
 * Base of the screens whose title bar offers 取消 to leave without saving.
 */
public class BaseCancelActivity extends BaseActivity {
}

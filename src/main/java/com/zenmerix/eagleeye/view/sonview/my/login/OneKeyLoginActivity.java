package com.zenmerix.eagleeye.view.sonview.my.login;

/**
 * The login screen under the name every "please log in" opens. It shows LoginActivity's own
 * layout (activity_login): the one-key button on top, the SMS-code form below it.
 */
public class OneKeyLoginActivity extends LoginActivity {
}

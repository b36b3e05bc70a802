package com.lanlara.b2c.Login;

/**
 * How the claims server answered a login; called on the main thread.
 */
public interface Login_Callback
{
    void loginSuccess(String response);

    /** The server refused the claim reference or PIN */
    void loginFail();

    /** The server could not be reached */
    void noConnection();

    void loginForAuthSuccess(String response);
}

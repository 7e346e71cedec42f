/*
 * Stand-in for the KT olleh in-app SDK's server response: empty, as no server is reached
 * (stubs/, not the real SDK).
 */
package com.kt.olleh.inapp.net;

public class Response
{
}

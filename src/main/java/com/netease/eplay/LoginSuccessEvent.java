package com.netease.eplay;

/**
 * Posted on the event bus each time a login to the community server succeeds.
 */
public class LoginSuccessEvent
{
}

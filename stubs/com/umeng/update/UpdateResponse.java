/*
 * Stand-in for com.umeng.update.UpdateResponse (Umeng update SDK): the update found (never, here).
 */
package com.umeng.update;

public class UpdateResponse {
}

/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}

/*
 * Stand-in for the NV network SDK's NVNetworkService (the maker's long-link tunnel, not served by any
 * registry): a network service object the call factories are given. Requests here go over plain HTTP,
 * so it carries no behaviour of its own.
 */
package com.dianping.nvnetwork;

public interface NVNetworkService {
}

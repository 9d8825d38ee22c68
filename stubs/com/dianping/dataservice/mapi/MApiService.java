/*
 * Stand-in for the MAPI data service interface (the maker's mobile API client, not served by any
 * registry); callers only hold one.
 */
package com.dianping.dataservice.mapi;

public interface MApiService {
}

// Stand-in for the KNB/Titans bridge request model BindRequest (com.dianping.titansmodel.apimodel): the
// arguments a page passes to this bridge method.
package com.dianping.titansmodel.apimodel;

public class BindRequest {
}

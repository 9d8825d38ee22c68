package com.sankuai.erp.mstore.login.forget.repo;

import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.login.forget.bean.AccountInfo;
import com.sankuai.erp.mstore.login.forget.bean.RequestAccount;
import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@ApiEndpoint(description = "mstoreAPI")
@Metadata(k = 1, mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\u0007H'\u00a8\u0006\b", d2 = {"Lcom/sankuai/erp/mstore/login/forget/repo/AccountApiService;", "", "getAccountInfoByPhone", "Lio/reactivex/Observable;", "Lcom/sankuai/erp/mstore/base/net/ApiResponse;", "Lcom/sankuai/erp/mstore/login/forget/bean/AccountInfo;", "account", "Lcom/sankuai/erp/mstore/login/forget/bean/RequestAccount;", "mstore-2.4.102_release"})
public interface AccountApiService {
	@NotNull
	@POST(value = "/api/v1/account/get-by-phone")
	public abstract Observable<ApiResponse<AccountInfo>> getAccountInfoByPhone(@NotNull
	                                                                           @Body
	                                                                           RequestAccount account);
}

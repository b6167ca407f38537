// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves: only the calls the
// app makes. OpenApiFactory's instance reports mobile QQ as not installed, so no payment starts.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}

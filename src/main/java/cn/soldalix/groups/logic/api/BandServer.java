/*
 * Retrofit endpoints for the wristband: a version check, plus sport-data upload, bind, unbind and
 * version update. All of them send and receive BandRequest.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.BandRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BandServer {
    /**
     * Both values are sent as query parameters.
     */
    @GET("/base/version/check/vbracelet")
    Call<BandRequest> checkBandVersion(@Query("version") String version, @Query("macAddress") String macAddress);

    /**
     * Not an endpoint but a format template for String.format, with argument 1 as the path segment
     * and argument 2 as schoolId.
     */
    String sportDataUrl = "/html5/report/vbracelet/%1$s?schoolId=%2$s";

    /**
     * The body is serialized as the request body, and the reply is parsed back into a BandRequest.
     */
    @POST("/business/sport/upload/data")
    Call<BandRequest> uploadsSportData(@Body BandRequest body);

    @POST("/business/vcard/delCard")
    Call<BandRequest> unbindBand(@Body BandRequest body);

    @POST("/terminal/vbracelet/bind/device")
    Call<BandRequest> bindBand(@Body BandRequest body);

    @POST("/terminal/vdevice/update/version")
    Call<BandRequest> updateVersion(@Body BandRequest body);
}

package com.tortazo.instabid2w.netwrokservices;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The server's calls. path is relative to the base address; each answer's body comes back as a
 * String.
 */
public interface APIService {

    @FormUrlEncoded
    @POST
    Call<String> getApiResult(@Url String path, @FieldMap Map<String, String> params);

    /**
     * Same form as getApiResult. Callers pick it by name.
     */
    @FormUrlEncoded
    @POST
    Call<String> coreApiResult(@Url String path, @FieldMap Map<String, String> params);

    /**
     * Posts the map as text parts and the file part; a null file part is left out.
     */
    @Multipart
    @POST
    Call<String> uploadImage(@Url String path, @Part MultipartBody.Part file, @PartMap Map<String, String> params);
}

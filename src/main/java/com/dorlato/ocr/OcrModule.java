/*
 * Exposes the OCR SDK to React Native JavaScript as the native module "OcrModule". Each
 * recognition method takes a local image path, builds the matching request and calls the SDK,
 * which answers through a callback. Every callback, on success or failure, is sent to JavaScript
 * as a device event whose name matches the method name. JavaScript therefore has to subscribe to
 * those event names before calling, because the methods return nothing. Success payloads carry a
 * "result" key with the raw JSON string. Failures carry "msg" and "errCode", and init reports
 * "token" or "error" instead.
 */
package com.dorlato.ocr;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class OcrModule extends ReactContextBaseJavaModule {
    /**
     * Kept so the module can reach the OCR singleton and the JavaScript event emitter after
     * construction.
     */
    private ReactApplicationContext context;
    public OcrModule(ReactApplicationContext  reactContext){
        super(reactContext);
        context= reactContext;
    }
    @ReactMethod
    private void init(){
         OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
             @Override
             public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                String token = result.getAccessToken();
                WritableMap events = Arguments.createMap();
                // The token string itself is forwarded to JavaScript.
                events.putString("token",token);
                sendEvent("init",events);
             }
             @Override
             public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                 error.printStackTrace();
                 WritableMap events = Arguments.createMap();
                 // The error code is stored with putDouble, so it arrives in JavaScript as a plain
                 // number.
                 events.putDouble("error",error.getErrorCode());
                 sendEvent("init",events);
             }
         },context);
    }
    //通用文字识别
    @ReactMethod
    public void recGeneralBasic(String url){

        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the SDK to detect the text direction, so rotated images can still be read.
        param.setDetectDirection(true);
        param.setImageFile(new File(url));
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 调用成功，返回GeneralResult对象
                WritableMap events = Arguments.createMap();
                // The SDK's raw JSON response is forwarded unparsed, so JavaScript has to parse
                // the string itself.
                events.putString("result",result.getJsonRes());
                sendEvent("recGeneralBasic",events);
            }
            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                // Failures reuse the success event name, so JavaScript tells them apart by whether
                // "result" or "errCode" is present.
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recGeneralBasic",events);
            }
        });
    }
    //银行卡识别
    @ReactMethod
    public void recBankCard(String url){
        // Bank cards need only the image file; no other options are set.
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(url));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // 调用成功，返回BankCardResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recBankCard",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recBankCard",events);
            }
        });
    }
    //身份证识别
    @ReactMethod
    public void recIDCard(String url,String side){
        IDCardParams param = new IDCardParams();
        param.setIdCardSide(side);
        param.setImageFile(new File(url));
        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // 调用成功，返回IDCardResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recIDCard",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recIDCard",events);
            }
        });
    }
    //行驶证识别
    @ReactMethod
    public void recVehicleLicense(String url){
        // Vehicle, driving licence, plate, business licence and receipt recognition all use
        // generic OcrRequestParams with only the image file set. They differ only in which SDK
        // method they call and in the event name.
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(url));
        OCR.getInstance(context).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // 调用成功，返回OcrResponseResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recVehicleLicense",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recVehicleLicense",events);
            }
        });
    }
    //驾驶证识别
    @ReactMethod
    public void recDrivingLicense(String url){
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(url));
        // Uses the same generic request shape as the vehicle licence call, but answers under
        // "recDrivingLicense".
        OCR.getInstance(context).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // 调用成功，返回OcrResponseResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recDrivingLicense",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recDrivingLicense",events);
            }
        });
    }
    //车牌识别
    @ReactMethod
    public void recLicensePlate(String url){
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(url));
        // Plate results come back as raw JSON under "recLicensePlate".
        OCR.getInstance(context).recognizeLicensePlate(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // 调用成功，返回OcrResponseResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recLicensePlate",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recLicensePlate",events);
            }
        });
    }

    //营业执照识别
    @ReactMethod
    public void recBusinessLicense(String url){
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(url));
        // Business licence results are emitted under "recBusinessLicense".
        OCR.getInstance(context).recognizeBusinessLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // 调用成功，返回OcrResponseResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recBusinessLicense",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recBusinessLicense",events);
            }
        });
    }
    //票据识别
    @ReactMethod
    public void recReceipt(String url){
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(url));
        // Receipt results are emitted under "recReceipt"; errors use the same name.
        OCR.getInstance(context).recognizeReceipt(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // 调用成功，返回OcrResponseResult对象
                WritableMap events = Arguments.createMap();
                events.putString("result",result.getJsonRes());
                sendEvent("recReceipt",events);
            }

            @Override
            public void onError(OCRError error) {
                WritableMap events = Arguments.createMap();
                events.putString("msg",error.getMessage());
                events.putDouble("errCode",error.getErrorCode());
                sendEvent("recReceipt",events);
            }
        });
    }

    /**
     * Emits on React Native's device event emitter. Every listener registered for eventName
     * receives the map, and events sent while none is registered are not buffered here.
     */
    private void sendEvent(String eventName,WritableMap result){
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,result);
    }
    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.OcrModule, so renaming this string
        // breaks those lookups.
        return "OcrModule";
    }
}

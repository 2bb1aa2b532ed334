/*
 * Builds the absolute URLs of the service's REST endpoints and returns the bearer token used to
 * call them. Every URL method joins a host, the "api/" prefix and a path. Methods built on
 * publicBaseUrl fall back to DEFAULT_HOST while no host is configured. Methods built on apiBaseUrl
 * require a host and otherwise throw ConfigException. Host and token are static fields shared by
 * all callers, and the accessbox.api system property, when present, replaces the host everywhere.
 */
package ro.gallabex.accessbox.sdk.endpoints;

import java.util.Locale;

import ro.gallabex.accessbox.sdk.ConfigException;

public class ApiUrls {

    public static String apiHostUrl;
    /**
     * Sent as the bearer token by JsonRequest.getHeaders through getAccessToken, so it has to be
     * set before any such request builds its headers.
     */
    public static String accessToken;

    /**
     * Host of the requests that run before any ApiClient has set apiHostUrl (settings, login).
     */
    static final String DEFAULT_HOST = "https://www.service.example/";

    /**
     * The system property accessbox.api, when set, points every request at that host instead.
     */
    public synchronized static String getApiHostUrl() {
        // Checked first, so the property wins even when apiHostUrl is set.
        String override = System.getProperty("accessbox.api");
        if (override != null) {
            return override;
        }
        // With neither the property nor apiHostUrl set, every endpoint built on apiBaseUrl fails
        // here.
        if (apiHostUrl == null) {
            throw new ConfigException("You need to set the NetworkConstants.apiHostUrl variable.");
        }

        return apiHostUrl;
    }

    private static String apiBaseUrl() {
        return getApiHostUrl() + "api/";
    }

    private static String publicBaseUrl() {
        // Uses DEFAULT_HOST only when neither apiHostUrl nor the system property is set. Otherwise
        // it defers to getApiHostUrl, so the override still wins and this path never throws
        // ConfigException.
        return (apiHostUrl == null && System.getProperty("accessbox.api") == null ? DEFAULT_HOST : getApiHostUrl()) + "api/";
    }

    public static String appSettingsUrl() {
        return publicBaseUrl() + "app_settings";
    }

    public static String tokenUrl() {
        return publicBaseUrl() + "oauth/token";
    }

    public static String registerUrl() {
        return publicBaseUrl() + "car_drivers";
    }

    /**
     * GET reads the signed-in driver's account, PUT updates it.
     */
    public static String accountUrl() {
        return publicBaseUrl() + "car_driver/";
    }

    public static String parkingsUrl(double latitude, double longitude, int radius, String criteria) {
        // Locale.US keeps the %d radius in ASCII digits whatever the default locale. With latitude
        // 44.5, longitude 26.1, radius 500 and criteria "x", the query is
        // "latitude=44.5&longitude=26.1&radius=500&criteria=x". Criteria is inserted as given.
        return apiBaseUrl() + String.format(Locale.US, "car_driver/parkings?latitude=%1$s&longitude=%2$s&radius=%3$d&criteria=%4$s", String.valueOf(latitude), String.valueOf(longitude), radius, criteria);
    }

    public static String requestsUrl(int parking_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/requests", String.valueOf(parking_id));
    }

    public static String requestActivationUrl(int request_id, boolean approve) {
        // The flag only picks the last path segment: request 7 with approve false gives
        // "car_driver/requests/7/deny".
        return apiBaseUrl() + String.format("car_driver/requests/%1$s/%2$s", String.valueOf(request_id), approve ? "approve" : "deny");
    }

    public static String smartKeyRequestUrl() {
        return apiBaseUrl() + "car_driver/smart_keys";
    }

    public static String supportTypesUrl() {
        return publicBaseUrl() + "support_types";
    }

    public static String supportEntriesUrl() {
        return publicBaseUrl() + "support_entries";
    }

    public static String batteryCommandUrl(int model_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/battery_command", String.valueOf(model_id));
    }

    public static String batteryResponseUrl(int model_id, String response) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/battery_response?response=%2$s", String.valueOf(model_id), response);
    }

    public static String setTimeCommandUrl(int model_id, String time, String time_zone) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_time_command?time=%2$s&time_zone_name=%3$s", String.valueOf(model_id), time, time_zone);
    }

    public static String bleDetailUrl(String mac_address) {
        return apiBaseUrl() + String.format("ble_detail?mac_address=%1$s", mac_address);
    }

    public synchronized static String getAccessToken() {
        // Unlike the host, the token has no fallback or override, so a null token always throws.
        if (accessToken == null) {
            throw new ConfigException("You need to set the NetworkConstants.accessToken variable.");
        }

        return accessToken;
    }

    public static String timeCommandUrl(int model_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/time_command", String.valueOf(model_id));
    }

    public static String timeResponseUrl(int model_id, String response) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/time_response?response=%2$s", String.valueOf(model_id), response);
    }

    public static String smartKeysUrl() {
        // Same path as smartKeyRequestUrl, with a fixed is_active=true filter added.
        return apiBaseUrl() + "car_driver/smart_keys?is_active=true";
    }

    public static String accessCommandUrl(int key_id) {
        return apiBaseUrl() + String.format("car_driver/smart_keys/%1$s/access_command", String.valueOf(key_id));
    }

    public static String setTimeResponseUrl(int model_id, String response) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_time_response?response=%2$s", String.valueOf(model_id), response);
    }

    public static String ownedParkingsUrl() {
        return apiBaseUrl() + "car_driver/secured_parkings";
    }

    public static String setFKeyCommandUrl(int model_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_f_key_command", String.valueOf(model_id));
    }

    public static String setFKeyResponseUrl(int model_id, String response) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_f_key_response?response=%2$s", String.valueOf(model_id), response);
    }


    public static String invitationsUrl() {
        return apiBaseUrl() + "car_driver/invitations";
    }

    public static String setModuleInfoCommandUrl(int key_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_module_info_command", String.valueOf(key_id));
    }

    public static String boxLogsUrl() {
        return apiBaseUrl() + "box_logs";
    }

    public static String setModuleInfoResponseUrl(int key_id) {
        return apiBaseUrl() + String.format("car_driver/secured_parkings/%1$s/set_module_info_response", String.valueOf(key_id));
    }

}

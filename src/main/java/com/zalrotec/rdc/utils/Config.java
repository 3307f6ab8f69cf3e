package com.zalrotec.rdc.utils;

/**
 * App-wide settings and the values that the screens share while a job is recorded.
 */
public class Config {
    /**
     * The web service's address; every request path is joined to it.
     */
    public static String BASE_URL = "http://localhost:8080/";
    /**
     * The user who logged in, set by MainActivity.
     */
    public static String USERNAME;
    /**
     * The job id issued for the picked plant, set by PlantDetails.
     */
    public static String JOB_ID;
}

package de.telbevex.android.services;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import de.telbevex.android.R;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;
import de.telbevex.android.model.ParkingInfo;
import de.telbevex.android.model.ParkingInfoHolder;
import de.telbevex.android.model.parser.DataDeserializerFactory;
import de.telbevex.android.model.parser.IDataProvider;
import de.telbevex.android.utils.Logger;
import de.telbevex.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes care of downloading current traffic and event information.
 * <p/>
 * Requests are posted to a worker {@link Handler}.
 * A {@link Message} must be created with {@code what=1} for traffic or 2 for event information.
 * Results are passed to a {@link ResultCallback}, which is held by a {@link java.lang.ref.WeakReference} and called in the worker thread.<br>
 * To fetch traffic set the message properties {@code arg1=speed, arg2=-1 to skip parking}<br>
 * To fetch any url, set the message properties {@code what=3, obj=(String)url}<br>
 */
public class TrafficThread extends HandlerThread {

    public static final int FETCH_TRAFFIC = 1;
    public static final int FETCH_EVENTS = 2;
    public static final int FETCH_URL = 3;

    public static final LatLng southWestBound = new LatLng(51.13, 7.18);
    public static final LatLng northEastBound = new LatLng(52.57, 9.78);

    /**
     * Formats the time of the parking information.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Handler to send request messages to the worker thread.
     */
    public Handler workerHandler;

    /**
     * We call the callback, which has to implement the @see{@link ResultCallback} interface,
     * which is set by {@link TrafficThread#requestEvents(de.telbevex.android.services.TrafficThread.ResultCallback)}
     * or  {@link TrafficThread#requestTraffic(de.telbevex.android.services.TrafficThread.ResultCallback, android.location.Location, int, boolean)}
     */
    public WeakReference<ResultCallback> callbackRef;

    /**
     * Handles request messages in the worker thread and passes the results to the callback.
     */
    public final Handler.Callback messageCallback = new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            ResultCallback callback = callbackRef == null ? null : callbackRef.get();
            // fetching a url needs no callback
            if (callback == null && msg.what != FETCH_URL)
                return false;

            String data;

            switch (msg.what) {
                case FETCH_TRAFFIC:
                    Location location = (Location) msg.obj;
                    String url = "http://www.traffic-news.example/mobil/tmcpro_for_mobile.php?json=1";
                    if (location != null) {
                        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        boolean isInRegion = isWithinBounds(locationLatLng);
                        boolean isFast = msg.arg1 > 50;
                        /*
                         If we are moving slow within the region, we use the OWL region traffic information.
                         */
                        if (isInRegion && !isFast) {
                            url = "http://www.traffic-news.example/mobil/tmcpro_for_mobile_owl.php?json=1";
                        }
                    }

                    data = fetch(url);

                    IListHolder<Meldung> traffic = null;
                    if (data != null) {
                        try {
                            traffic = deserializer.deserializeVerkehr(data);
                            traffic.ensureList();
                        } catch (Exception e) {
                            Logger.e("Try parse verkehr xml;", e);
                        }
                    }

                    if (parkingUrl != null && msg.arg2 != -1) {
                        data = fetch(parkingUrl);
                        if (data != null) {
                            try {
                                if(traffic == null) {
                                    traffic = new MeldungHolder();
                                    traffic.ensureList();
                                }
                                parseParkingStatus(data, traffic.getList());
                            } catch (Exception e) {
                                Logger.e("Try parse parking xml;", e);
                            }
                        }
                    }

                    if (traffic != null) {
                        callback.onResult(FETCH_TRAFFIC, traffic.getList());
                    } else {
                        callback.onResult(FETCH_TRAFFIC, null);
                    }
                    break;
                case FETCH_EVENTS:
                    data = fetch("http://www.traffic-news.example/worx/blitzer/json.php");
                    if (data != null) {

                        IListHolder<IEvent> events = null;
                        try {
                            events = deserializer.deserializeBlitz(data);
                            events.ensureList();
                        } catch (Exception e) {
                            Logger.e("Try parse event xml;", e);
                        }
                        if (events != null) {
                            callback.onResult(FETCH_EVENTS, events.getList());
                        } else {
                            callback.onResult(FETCH_EVENTS, null);
                        }
                    }
                    break;
                case FETCH_URL:
                    fetch((String)msg.obj);
                    break;
            }
            return false;
        }
    };

    /**
     * Deserializer to parse downloaded strings.
     */
    public final IDataProvider deserializer = DataDeserializerFactory.getDeserializer();

    /**
     * Http client to download data from url.
     */
    public final HttpClient httpClient = HttpClientBuilder.create().build();

    /**
     * Http get, to fetch data.
     */
    public final HttpGet httpGet = new HttpGet();

    /**
     * Buffer to read the response.
     */
    public final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    /**
     * Contains all parking information.
     */
    public SparseArray<ParkingInfo> parkingInfos;

    /**
     * Url to access busy parking information.
     */
    public String parkingUrl;

    /**
     * Create a new TrafficThread.
     *
     * @param context Context to acces string resources.
     */
    public TrafficThread(Context context, int parkingResourceId) {
        super(TrafficThread.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        if (context.getResources().getBoolean(R.bool.is_parking_available)) {
            this.parkingUrl = context.getString(R.string.parkingUrl);
            loadParkingInfo(context, parkingResourceId);
        }
    }

    /**
     * Determine if {@code location} is within the configured bounds.
     *
     * @param location
     * @return Return true if {@code location} is within the configured bounds,
     * otherwise false.
     */
    public final boolean isWithinBounds(LatLng location) {
        return location.latitude >= southWestBound.latitude && location.longitude >= southWestBound.longitude
                && location.latitude <= northEastBound.latitude && location.longitude <= northEastBound.longitude;
    }

    public final void loadParkingInfo(Context context, int parkingResourceId) {
        JSONObject data = null;
        String json = Utils.convertStreamToString(context.getResources().openRawResource(parkingResourceId));
        try {
            data = new JSONObject(json);
            ParkingInfoHolder holder = new ParkingInfoHolder();
            holder.fromJson(data);
            parkingInfos = holder.infoList;
        } catch (JSONException e) {
            Logger.e("", e);
            parkingInfos = null;
        }
    }

    public final String fetch(String url) {
        if (url == null || url.length() <= 0)
            return null;

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("timestamp=").append(System.currentTimeMillis());
        url = sb.toString();
        URI uri = URI.create(url);
        httpGet.setURI(uri);
        String result = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                responseBuffer.reset();
                entity.writeTo(responseBuffer);
                result = new String(responseBuffer.toByteArray(), "UTF-8");
                responseBuffer.flush();
            } else {
                EntityUtils.consume(response.getEntity());
                throw new IOException(response.getStatusLine().getReasonPhrase());
            }
        } catch (IOException e) {
            Logger.e("Try Http execute; URL: " + url, e);
        }

        return result;
    }

    /**
     * Convert a string containing json parking information to traffic messages.
     *
     * @param json       JSON data containing busy parking informations.
     * @param trafficOut The parking messages are added to {@code trafficOut}.
     */
    public final void parseParkingStatus(String json, List<Meldung> trafficOut) {
        if (parkingInfos == null || json == null)
            return;

        List<Meldung> traffic = new ArrayList<>();
        String time = timeFormat.format(new Date(System.currentTimeMillis()));

        try {
            JSONObject dataObject = new JSONObject(json);
            final JSONArray names = dataObject.names();
            // names() is null for an empty object
            for (int i = 0; names != null && i < names.length(); i++) {
                if (dataObject.has(names.getString(i))) {
                    JSONObject jsonInner;
                    int available = 0;
                    int capacity = 0;
                    int parkingId = 0;
                    try {
                        jsonInner = dataObject.getJSONObject(names.getString(i));
                        parkingId = Integer.valueOf(names.getString(i));
                        available = jsonInner.getInt("frei");
                        capacity = jsonInner.getInt("kap");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ParkingInfo info = parkingInfos.get(parkingId);
                    if (info != null) {
                        // Merge parking and traffic informations
                        Meldung meldung = new Meldung();
                        meldung.setLatitude(info.latitude);
                        meldung.setLongitude(info.longitude);

                        meldung.house_no = info.house_no;
                        meldung.id = info.id;
                        meldung.name = info.name;
                        meldung.street = info.street;
                        meldung.working_time = info.getWorkingTime();

                        meldung.kap = capacity;
                        meldung.frei = available;
                        meldung.time = time;

                        meldung.currency = info.currency;
                        meldung.fees = info.fees;
                        meldung.parking_description = info.parking_description;

                        meldung.setType(info.type);
                        meldung.city = info.city;
                        meldung.zipcode = info.zipcode;
                        meldung.houseno_description = info.houseno_description;
                        traffic.add(meldung);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (traffic.size() > 0 && trafficOut != null)
            trafficOut.addAll(traffic);
    }

    public void requestEvents(ResultCallback callback) {
        if (!isAlive())
            return;

        // we need to return after the handler has been created!
        synchronized (this) {
            while (isAlive() && workerHandler == null) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (workerHandler != null) {
            callbackRef = new WeakReference<>(callback);
            Message msg = workerHandler.obtainMessage();
            msg.what = FETCH_EVENTS;
            workerHandler.sendMessage(msg);
        }
    }

    public void requestTraffic(ResultCallback callback, Location location, int speed_kmh, boolean skipParking) {
        if (!isAlive())
            return;

        // we need to return after the handler has been created!
        synchronized (this) {
            while (isAlive() && workerHandler == null) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (workerHandler != null) {
            callbackRef = new WeakReference<>(callback);
            Message msg = workerHandler.obtainMessage();
            msg.what = FETCH_TRAFFIC;
            msg.obj = location;
            msg.arg1 = speed_kmh;
            msg.arg2 = skipParking ? -1 : 0;
            workerHandler.sendMessage(msg);
        }
    }

    public void requestUrl(String url) {
        if (!isAlive())
            return;

        // we need to return after the handler has been created!
        synchronized (this) {
            while (isAlive() && workerHandler == null) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if(workerHandler != null) {
            Message msg = workerHandler.obtainMessage();
            msg.what = FETCH_URL;
            msg.obj = url;
            workerHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this) {
            workerHandler = new Handler(getLooper(), messageCallback);
            notifyAll();
        }
    }

    public interface ResultCallback {
        void onResult(int what, List<?> result);
    }
}

/*
 * Routes many unrelated callback roles through one class. Each constructor stores one object in
 * target, and every instance method casts target to the type its role needs, so an instance works
 * only through the methods that match what it was built with. The roles include profile-install
 * logging, layout offsets, a size-capped crash stack summary, a gzip upload request, JSON output,
 * a regex cache, a compare-and-set store state, agent start-up and transient messages. onSuccess
 * and startAgent reach through an inner bridge held in target. The static methods ignore target
 * and handle privacy opt-in, ending a visit and a configuration snapshot.
 */
package plugin.dynatrace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.CloseableKt;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import agent.AgentConfiguration;
import agent.AgentFlags;
import agent.AgentInstance;
import agent.BeaconSender;
import agent.ConfigSnapshot;
import agent.DataCollectionLevels;
import agent.ExecutorHolder;
import agent.MonitorCore;
import agent.PrivacyOptions;
import agent.SessionEvent;
import agent.VisitType;

import attributes.Attribute;
import attributes.AttributeProvider;

import cache.PatternCache;

import channel.ChannelCall;
import channel.ChannelCallHandler;
import channel.ChannelResult;

import checks.ContextChecks;

import clock.ClockTimeSource;
import clock.TimeSource;

import collections.SupplierList;

import config.BeaconConfig;
import config.BeaconConfigBuilder;
import config.ConfigUpdate;
import config.DataCollectionLevel;
import config.OptInSettings;

import crash.CrashInfo;
import crash.CrashInfoProvider;

import diagnostics.EventLog;

import enrichment.AttributeAggregator;

import events.EventSource;

import flow.StateCell;

import functions.Callback;

import http.ContentType;
import http.HeaderSet;
import http.HttpRequest;
import http.Payloads;
import http.RequestPayload;
import http.RequestUrl;
import http.UrlBuilder;

import json.JsonOutput;
import json.JsonSettings;

import layout.BoundsCallback;
import layout.LayoutHelper;
import layout.LayoutParams;

import listeners.BridgeListener;

import logging.AgentUtils;

import lru.LruMap;

import mediatype.MediaTypeParser;

import net.Endpoint;
import net.RequestBuilder;

import network.ConnectivityChecker;

import plugin.PluginBinding;

import privacy.OptInBuilder;

import profiling.InstallCallback;

import push.PushMessage;

import reply.ChannelReply;

import requests.RequestHelpers;

import response.ResponseInfo;

import sentinels.Markers;

import session.SessionState;

import store.DataState;
import store.EmptyState;
import store.FailureHandler;
import store.FinalState;
import store.ReadFailureState;
import store.StoreFailure;
import store.StoreState;

import symbols.Marker;

import targets.EventTarget;

import tasks.SuccessCallback;
import tasks.TaskHolder;

import text.StringHelpers;
import text.TextEncodings;

import throttling.SummaryListener;

import time.Clocks;

import upload.UploadJob;

/**
 * Each implemented interface is usable only on an instance whose target has the type that
 * interface's methods cast to. Calling a method on an instance built for another role fails with a
 * ClassCastException.
 */
public final class SessionBridge implements Observer, SuccessCallback, SummaryListener, InstallCallback, BoundsCallback, AttributeAggregator, ChannelCallHandler, CrashInfoProvider, FailureHandler {
    /**
     * Set once by a constructor and never reassigned. Its runtime type decides which methods of
     * this instance can be called.
     */
    public final Object target;

    public SessionBridge(EventSource source, EventTarget eventTarget) {
        this.target = eventTarget;
        // Registers a new BridgeListener that wraps this bridge, with the argument 1, on the
        // source, so later events from the source reach this instance.
        source.register(new BridgeListener(this, 1));
    }

    public SessionBridge(SupplierList suppliers) {
        this.target = suppliers;
    }

    /**
     * startAgent expects a bridge whose target is another SessionBridge built with this
     * constructor, and reads applicationContext from the binding.
     */
    public SessionBridge(PluginBinding binding) {
        this.target = binding;
    }

    /**
     * Copies the campaign fields of the message's scionData/_cmp bundle into utm_medium,
     * utm_source and utm_campaign. A null message, a missing bundle at either level, or a null or
     * empty value leaves that key out. For example, _cmp holding medium "email" and an empty
     * source yields a bundle with only utm_medium.
     */
    public SessionBridge(PushMessage message) {
        Bundle extras = new Bundle();
        if (message != null) {
            Bundle bundle = message.data;
            // A message with null data is treated as an empty Bundle, so the lookup returns null
            // instead of throwing.
            Bundle scionData = (bundle == null ? new Bundle() : bundle).getBundle("scionData");
            if (scionData != null) {
                Bundle bundle2 = scionData.getBundle("_cmp");
                if (bundle2 != null) {
                    String medium = bundle2.getString("medium");
                    if (!TextUtils.isEmpty(medium)) {
                        extras.putString("utm_medium", medium);
                    }
                    String source = bundle2.getString("source");
                    if (!TextUtils.isEmpty(source)) {
                        extras.putString("utm_source", source);
                    }
                    String campaign = bundle2.getString("campaign");
                    if (!TextUtils.isEmpty(campaign)) {
                        extras.putString("utm_campaign", campaign);
                    }
                }
            }
        }
        this.target = extras;
    }

    public SessionBridge(int capacity) {
        PatternCache cache = new PatternCache();
        cache.capacity = capacity;
        // The map's initial size is capacity*4/3+1 with integer division. For example, capacity
        // 100 gives 400/3 = 133, plus 1, which is 134.
        cache.entries = new LruMap(cache, capacity * 4 / 3 + 1);
        this.target = cache;
    }

    public SessionBridge(int kind, boolean flag) {
        // 20 gives a counter starting at zero. 21 gives a StateCell starting at EmptyState, which
        // getCurrentState and updateState use. Any other kind gives a ClockTimeSource, which
        // buildRequest reads as its clock.
        switch (kind) {
            case 20:
                this.target = new AtomicInteger(0);
                return;
            case 21:
                this.target = new StateCell(EmptyState.INSTANCE);
                return;
            default:
                this.target = new ClockTimeSource(Clocks.DEFAULT);
                return;
        }
    }

    public SessionBridge(Object obj) {
        this.target = obj;
    }

    /**
     * Throws the given Throwable unchanged, checked or not. The cast to the type parameter is
     * erased, so nothing is checked at runtime. The declared return type lets callers write "throw
     * rethrowUnchecked(e)" so the compiler sees that path end; the method never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Does nothing for an invalid context. Otherwise it builds opt-in settings from the options,
     * but acts on them only while the agent is started and user opt-in is enabled. In that case it
     * forces crash replay off when crash reporting is off, and only when the result differs from
     * the session's current privacy settings does it persist them and push them to BeaconSender.
     */
    public static void applyPrivacyOptions(PrivacyOptions privacyOptions, Long monitorContext) {
        if (!ContextChecks.isValid(monitorContext)) {
            return;
        }
        OptInBuilder optInBuilder = new OptInBuilder(2);
        optInBuilder.crashReporting = privacyOptions.crashReportingOptIn;

        // The stored long is narrowed to an int before the lookup. A null result keeps the
        // builder's existing level and only logs a warning when debug logging is on.
        DataCollectionLevel dataCollectionLevel = DataCollectionLevels.levels.get((int) (long) privacyOptions.dataCollectionLevel);
        if (dataCollectionLevel == null) {
            if (AgentFlags.debugLogging) {
                AgentUtils.warn(OptInSettings.TAG, "dataCollectionLevel == null is not allowed");
            }
        } else {
            optInBuilder.dataCollectionLevel = dataCollectionLevel;
        }
        OptInSettings optInSettings = new OptInSettings(optInBuilder);
        AtomicBoolean started = AgentFlags.started;
        if (started.get()) {
            AgentInstance agent = AgentInstance.INSTANCE;
            if (agent.settings.userOptIn) {
                // crash replay requires crash reporting
                if (!optInSettings.crashReporting && optInSettings.crashReplay) {
                    // Rebuilds the settings by copying every field except crashReplay, which is
                    // forced to false.
                    OptInBuilder optInBuilder2 = new OptInBuilder();
                    optInBuilder2.dataCollectionLevel = optInSettings.dataCollectionLevel;
                    optInBuilder2.crashReporting = optInSettings.crashReporting;
                    optInBuilder2.crashReplay = false;
                    optInBuilder2.screenRecord = optInSettings.screenRecord;
                    optInSettings = new OptInSettings(optInBuilder2);
                    if (AgentFlags.debugLogging) {
                        AgentUtils.warn(MonitorCore.TAG, "CrashReplayOptedIn cannot be true when CrashReportOptIn is false");
                    }
                }

                // The started flag is read again here. If it was cleared after the earlier check,
                // the comparison falls back to the default privacy settings.
                OptInSettings lastSettings = !started.get()
                    ? ConfigUpdate.DEFAULT.privacySettings
                    : SessionState.current().configUpdate.privacySettings;
                // Equal settings are neither written nor sent, so repeating a call with the same
                // options has no effect.
                if (!optInSettings.equals(lastSettings)) {
                    agent.storage.preferences.edit()
                        .putBoolean("DTXOptInCrashes", optInSettings.crashReporting)
                        .putString("DTXDataCollectionLevel", optInSettings.dataCollectionLevel.name())
                        .putBoolean("DTXCrashReplayOptedIn", optInSettings.crashReplay)
                        .putInt("DTXCScreenRecordOptedIn", optInSettings.screenRecord == null ? -1 : (optInSettings.screenRecord ? 1 : 0))
                        .apply();
                    // The beacon sender receives a ConfigUpdate built only from the new privacy
                    // settings.
                    ConfigUpdate configForBeacon = new ConfigUpdate(optInSettings);
                    BeaconSender.applyConfig(true, configForBeacon, ExecutorHolder.instance.executor());
                }
            }
        }
    }

    /**
     * Returns silently for an invalid context or when the monitor is not running. Otherwise it
     * sends a final VISIT_END event for the current session, carrying the visit's properties, and
     * then reapplies that session's configuration.
     */
    public static void endVisit(Long monitorContext) {
        if (!ContextChecks.isValid(monitorContext)) {
            return;
        }
        if (!MonitorCore.isRunning()) {
            return;
        }
        SessionState currentState = SessionState.obtain(true);
        int serverId = AgentInstance.INSTANCE.serverId;
        if (AgentFlags.debugLogging) {
            AgentUtils.debug(BeaconSender.TAG, "Ending current visit of session " + currentState.sessionId);
        }
        SessionEvent visitEndEvent = new SessionEvent("", 5, VisitType.VISIT_END, 0L, currentState, serverId, true);
        // Marks the event as the last one of the visit before it is queued.
        visitEndEvent.finalEvent = true;
        visitEndEvent.applySession(currentState.visitProperties());
        BeaconSender.sendEvent(visitEndEvent, visitEndEvent.priority);

        // Runs only after the end event has been handed to the sender.
        BeaconSender.applyConfig(true, currentState.configUpdate, ExecutorHolder.instance.executor());
    }

    /**
     * Builds a BeaconConfig from the fixed application id and beacon URL strings, then copies its
     * fields into a ConfigSnapshot, boxing the flags. If build() returns null, every field of the
     * snapshot stays null.
     */
    public static ConfigSnapshot buildConfigSnapshot() {
        BeaconConfigBuilder builder = new BeaconConfigBuilder("YOUR_APPLICATION_ID", "https://beacon.example/mbeacon");
        BeaconConfig beaconConfig = builder.build();

        String appId = beaconConfig != null ? beaconConfig.appId : null;
        String beaconUrl = beaconConfig != null ? beaconConfig.beaconUrl : null;
        Boolean onlyCollectDefaultEvents = beaconConfig != null ? Boolean.valueOf(beaconConfig.onlyCollectDefaultEvents) : null;
        Boolean restMonitoring = beaconConfig != null ? Boolean.valueOf(beaconConfig.restMonitoring) : null;
        Boolean recordBreadcrumbs = beaconConfig != null ? Boolean.valueOf(beaconConfig.recordBreadcrumbs) : null;
        Boolean automaticScreenTracking = beaconConfig != null ? Boolean.valueOf(beaconConfig.automaticScreenTracking) : null;
        Boolean crashReporting = beaconConfig != null ? Boolean.valueOf(beaconConfig.crashReporting) : null;

        ConfigSnapshot snapshot = new ConfigSnapshot();
        snapshot.appId = appId;
        snapshot.beaconUrl = beaconUrl;
        snapshot.onlyCollectDefaultEvents = onlyCollectDefaultEvents;
        snapshot.automaticScreenTracking = automaticScreenTracking;
        snapshot.restMonitoring = restMonitoring;
        snapshot.recordBreadcrumbs = recordBreadcrumbs;
        snapshot.crashReporting = crashReporting;
        return snapshot;
    }

    @Override
    public final void reportSummary(String summary) {
        // Throttling summaries are recorded under one fixed tag. ignoreSummary below drops them
        // instead.
        EventLog.record("EventThrottlingGrail", summary);
    }

    /**
     * Returns the right edge of the content area. For example, width 1080 with right padding 16
     * gives 1064; getParentStart supplies the left edge as the left padding.
     */
    @Override
    public final int getParentEnd() {
        LayoutHelper viewPort = (LayoutHelper) this.target;
        return viewPort.width - viewPort.getPaddingRight();
    }

    @Override
    public final void ignoreSummary(String summary) {
    }

    @Override
    public final int getChildLeftOffset(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Measures the child's outer left edge by taking its decoration inset and left margin off
        // its left position. For example, left 40, inset 8 and margin 12 give 20.
        return view.getLeft() - layoutParams.decorInsets.left - layoutParams.leftMargin;
    }

    /**
     * Needs a Throwable in target. The class name is cut to 250 characters and the message to
     * 1000. It walks the cause chain, writing each description (capped at 1000 characters) and its
     * "\tat" frames, and puts "\nCaused by: " before every throwable after the first. Once the
     * text passes 128000 characters, it is cut back to the last safe length and trimmed.
     */
    @Override
    public final CrashInfo buildStackSummary() {
        Throwable th = (Throwable) this.target;
        String className = AgentUtils.truncate(250, th.getClass().getName());
        String message = AgentUtils.truncate(1000, th.toString());

        StringBuilder builder = new StringBuilder();

        // lines written so far
        int stackTraceLength = 0;
        // characters written so far
        int stackTraceLengthTotal = 0;
        // length to cut back to when the output grows past 128000 characters
        int safeLength = 0;
        // Every pass appends at least the separator and a description, so the total grows each
        // time. The 128000 limit therefore also ends a cause chain that loops back on itself.
        while (th != null && stackTraceLength < Integer.MAX_VALUE && stackTraceLengthTotal <= 128000) {
            if (stackTraceLength > 0) {
                builder.append("\nCaused by: ");
                // 12 is the length of the separator "\nCaused by: " just appended.
                stackTraceLengthTotal += 12;
            }
            String description = th.toString();
            boolean exceptionChained = stackTraceLength > 0;
            if (description == null) {
                description = "";
            } else {
                // The room left under 128000 is measured from the last safe cut point, minus the
                // separator, and clamped to between 0 and 1000. For example, with safeLength
                // 127500 on a chained cause, the room is 128000-127500-12 = 488, so the
                // description is cut to 488 characters.
                int remainingLimit = 128000 - safeLength - (exceptionChained ? 12 : 0);
                int stackTraceLimit = Math.min(Math.max(0, remainingLimit), 1000);
                if (description.length() > stackTraceLimit) {
                    description = description.substring(0, stackTraceLimit);
                }
            }
            // The description is split only to count its lines toward stackTraceLength. split
            // always yields at least one element, so stackTraceLength is positive after the first
            // throwable, and that is what triggers the separator.
            String[] stackTraceLines = description.split("\n");
            if (stackTraceLines.length <= Integer.MAX_VALUE - stackTraceLength) {
                builder.append(description);
                // A description that ends past 128000 is no safe point: the cut goes back to the
                // last one before it.
                if (builder.length() <= 128000) {
                    safeLength = builder.length();
                }
                stackTraceLength += stackTraceLines.length;
                stackTraceLengthTotal = builder.length();
                StackTraceElement[] stackTraceElements = th.getStackTrace();
                if (stackTraceElements != null) {
                    int remainingStackTraceLimit = Math.min(stackTraceElements.length, Integer.MAX_VALUE - stackTraceLength);
                    int i = 0;
                    // Frames stop being added as soon as the total reaches 128000, even when more
                    // frames of this throwable remain.
                    while (i < remainingStackTraceLimit && stackTraceLengthTotal < 128000) {
                        builder.append("\n");
                        builder.append("\tat ");
                        builder.append(stackTraceElements[i]);
                        stackTraceLength++;
                        i++;
                        // safeLength marks the end of the previous entry. If this frame pushes the
                        // text past the limit, the final cut drops the frame entirely instead of
                        // leaving part of it.
                        safeLength = stackTraceLengthTotal;
                        stackTraceLengthTotal = builder.length();
                    }
                }
                // Moves to the cause. A null cause ends the loop normally, with the text under the
                // limit.
                th = th.getCause();
                continue;
            }

            int lineIndex = 0;
            while (stackTraceLength < Integer.MAX_VALUE) {
                if (lineIndex > 0) {
                    builder.append("\n");
                }
                builder.append(stackTraceLines[lineIndex]);
                stackTraceLengthTotal = builder.length();
                stackTraceLength++;
                lineIndex++;
            }
            break;
        }
        String stackTrace;
        // Only an over-limit total uses the cut. Otherwise the whole text is kept, with only the
        // outer whitespace trimmed.
        if (stackTraceLengthTotal > 128000) {
            stackTrace = builder.substring(0, safeLength).trim();
        } else {
            stackTrace = builder.toString().trim();
        }
        return new CrashInfo(className, message, stackTrace, 1);
    }

    @Override
    public final Object handleFailure(StoreFailure failure) {
        // Hands the failure to the wrapped callback and returns whatever the callback produces.
        return ((Callback) this.target).invoke(failure);
    }

    /**
     * The result is ignored. target is a bridge whose own target holds the task to finish.
     */
    @Override
    public final void onSuccess(Object result) {
        ((TaskHolder) ((SessionBridge) this.target).target).task.finish();
    }

    @Override
    public final void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Codes 6, 7 and 8 are logged as errors with data as the Throwable. Every other code is logged
     * at debug level, and code 9 or an unknown value logs an empty string. The receiver's result
     * code is set in both paths.
     */
    @Override
    public final void onResult(int code, Object data) {
        String str = "";
        switch (code) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case ProfileInstaller.RESULT_ALREADY_INSTALLED:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case ProfileInstaller.RESULT_NOT_WRITABLE:
                str = "RESULT_NOT_WRITABLE";
                break;
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case ProfileInstaller.RESULT_IO_EXCEPTION:
                str = "RESULT_IO_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_PARSE_EXCEPTION:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Reaching the error log needs code 6, 7 or 8. Every other code returns from the debug
        // branch after setting the receiver's result code.
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND) {
            if (code != ProfileInstaller.RESULT_IO_EXCEPTION && code != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
                Log.d("ProfileInstaller", str);
                ((ProfileInstallReceiver) this.target).setResultCode(code);
                return;
            }
        }
        // data is cast to Throwable here, so a value of any other type throws a ClassCastException
        // before the result code is set.
        Log.e("ProfileInstaller", str, (Throwable) data);
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Needs a List of AttributeProvider in target. It merges every provider's attributes into a
     * map sorted by key. On a duplicate key, the later provider, or the later attribute within one
     * list, replaces the earlier one and logs the override. For example, providers A{k} then B{k}
     * leave B's attribute under k. An empty list gives an empty map.
     */
    public final TreeMap collectAttributes() {
        TreeMap attributeMap = new TreeMap<>();
        for (AttributeProvider provider : (List<AttributeProvider>) this.target) {
            ListIterator iterator = provider.attributes().listIterator(0);
            while (iterator.hasNext()) {
                Attribute attribute = (Attribute) iterator.next();
                String key = attribute.key;
                if (attributeMap.containsKey(key)) {
                    AgentUtils.log("dtxEnrichment", "attribute aggregation: overriding existing attribute " + attributeMap.get(key) + " with " + attribute);
                }
                attributeMap.put(key, attribute);
            }
        }
        return attributeMap;
    }

    @Override
    public final View findViewAt(int index) {
        return ((LayoutHelper) this.target).getChildAt(index);
    }

    @Override
    public final int getParentStart() {
        return ((LayoutHelper) this.target).getPaddingLeft();
    }

    @Override
    public final int getChildRightOffset(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Measures the child's outer right edge by adding its decoration inset and right margin.
        // For example, right 200, inset 8 and margin 12 give 220.
        return view.getRight() + layoutParams.decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * Gzips the payload, then builds a POST request with an accept-encoding header and query
     * parameters from the endpoint, the device, the clock in target and the previous response. Any
     * failure, including an IOException from compression, is rethrown unchanged as an unchecked
     * throwable.
     */
    public final HttpRequest buildRequest(UploadJob input) {
        try {
            Endpoint endpoint = input.endpoint;
            String str = input.payload;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The writer must be closed before the bytes are read: closing flushes the buffer and
            // writes the gzip trailer, and without it toByteArray would return a truncated stream.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(outputStream), TextEncodings.DEFAULT), 8192);
            try {
                bufferedWriter.write(str);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(bufferedWriter, e);
                }
            }
            bufferedWriter.close();

            byte[] byteArray = outputStream.toByteArray();
            ContentType mediaType = MediaTypeParser.parse("application/octet-stream");

            // Headers are kept as a flat list of alternating names and values, checked before they
            // are added, and later turned into a HeaderSet.
            ArrayList<String> headers = new ArrayList<>(20);
            RequestHelpers.checkHeaderName("accept-encoding");
            RequestHelpers.checkHeaderValue("gzip", "accept-encoding");
            headers.add("accept-encoding");
            headers.add(StringHelpers.trim("gzip").toString());

            RequestPayload requestBody = Payloads.create(6, mediaType, byteArray);

            UrlBuilder builder = new UrlBuilder();
            String priority = null;
            builder.parse(null, endpoint.url);
            // The parsed endpoint URL is built and reopened so the device parameters and the query
            // below extend a fresh builder.
            UrlBuilder builder2 = builder.build().newBuilder();
            RequestHelpers.appendDeviceParameters(builder2, endpoint, input.context.installation.id);
            if (input.highPriority) {
                // The pr parameter is added only for high-priority jobs. Otherwise priority stays
                // null and the parameter is left out.
                priority = "high";
            }
            TimeSource clock = (TimeSource) this.target;

            builder2.addQuery("cy", "event");
            if (priority != null) {
                builder2.addQuery("pr", priority);
            }

            CRC32 crc32 = new CRC32();
            crc32.update(byteArray);
            // bc is the CRC32 of the compressed bytes actually sent, not of the raw payload text.
            builder2.addQuery("bc", String.valueOf(crc32.getValue()));

            builder2.addQuery("co", "gzip");
            // st is the clock's current value read as a long.
            builder2.addQuery("st", String.valueOf(((Number) clock.now()).longValue()));

            ResponseInfo lastResponse = input.lastResponse;
            if (lastResponse != null) {
                // rc and rr repeat the previous response's code and reason. rr is added only when
                // a reason exists, and neither is added when there was no previous response.
                builder2.addQuery("rc", String.valueOf(lastResponse.code));
                String reasonPhrase = lastResponse.reason;
                if (reasonPhrase != null) {
                    builder2.addQuery("rr", reasonPhrase);
                }
            }

            Number serverId = input.serverId;
            if (serverId != null) {
                // si is added only when a server id is present.
                builder2.addQuery("si", String.valueOf(serverId.intValue()));
            }

            RequestUrl requestUrl = RequestHelpers.buildUrl(builder2);
            RequestBuilder requestBuilder = new RequestBuilder(7);
            requestBuilder.method("POST", requestBody);
            requestBuilder.headers = new HeaderSet(headers.toArray(new String[0])).newBuilder();
            requestBuilder.url = requestUrl;
            return requestBuilder.build();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public final void onMethodCall(ChannelCall call, ChannelResult result) {
        // Only the "check" method is answered: it replies with a description of the active
        // network's capabilities. Every other method gets notImplemented.
        if ("check".equals(call.method)) {
            ConnectivityChecker checker = (ConnectivityChecker) this.target;
            ConnectivityManager cm = checker.connectivityManager;
            ArrayList capabilitiesResult = ConnectivityChecker.describe(cm.getNetworkCapabilities(cm.getActiveNetwork()));
            ((ChannelReply) result).success(capabilitiesResult);
            return;
        }
        ((ChannelReply) result).notImplemented();
    }

    public final String serialize(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonSettings settings = (JsonSettings) this.target;
            // The output takes its indent, HTML-safe, lenient and null-serialization settings from
            // the JsonSettings in target.
            JsonOutput output = new JsonOutput(stringWriter, settings.indent, settings.htmlSafe, settings.lenient, settings.serializeNulls);
            output.write(value);
            output.finish();
            // The flush pushes any buffered output into the StringWriter before its contents are
            // read.
            output.writer.flush();
        } catch (IOException e) {
            // ignored; whatever was written so far is returned
        }
        // After a swallowed IOException, this returns whatever text was written before the
        // failure.
        return stringWriter.toString();
    }

    public final StoreState getCurrentState() {
        return (StoreState) ((StateCell) this.target).getValue();
    }

    public final Pattern getCompiledPattern(String pattern) {
        PatternCache cache = (PatternCache) this.target;
        Object cachedValue;
        // The lookup and the insert each hold the cache's lock, but compiling happens outside it.
        // Two threads missing the same pattern may both compile it, and the later put replaces the
        // earlier one with an equivalent Pattern. An invalid pattern throws from compile and
        // nothing is cached.
        synchronized (cache) {
            cachedValue = ((LruMap) cache.entries).get(pattern);
        }
        Pattern patternCheck = (Pattern) cachedValue;

        if (patternCheck == null) {
            Pattern compile = Pattern.compile(pattern);
            synchronized (cache) {
                ((LruMap) cache.entries).put(pattern, compile);
            }
            return compile;
        }
        return patternCheck;
    }

    public final void startAgent(AgentConfiguration configuration) {
        // Only non-null options replace the builder's defaults, so an unset option keeps its
        // default value.
        BeaconConfigBuilder builder = new BeaconConfigBuilder(configuration.appId, configuration.beaconUrl);
        Boolean onlyCollectDefaultEvents = configuration.onlyCollectDefaultEvents;
        if (onlyCollectDefaultEvents != null) {
            builder.onlyCollectDefaultEvents = onlyCollectDefaultEvents;
        }
        Boolean automaticScreenTracking = configuration.automaticScreenTracking;
        if (automaticScreenTracking != null) {
            builder.automaticScreenTracking = automaticScreenTracking;
        }
        Boolean recordBreadcrumbs = configuration.recordBreadcrumbs;
        if (recordBreadcrumbs != null) {
            builder.recordBreadcrumbs = recordBreadcrumbs;
        }
        Boolean restMonitoring = configuration.restMonitoring;
        if (restMonitoring != null) {
            builder.restMonitoring = restMonitoring;
        }
        // target is a bridge whose own target is the plugin binding that supplies the context.
        Context context = ((PluginBinding) ((SessionBridge) this.target).target).applicationContext;
        BeaconConfig beaconConfig = builder.build();
        // An Application context is used directly. An Activity passes itself along with its
        // application, and any other context falls back to its application context.
        if (context instanceof Application) {
            MonitorCore.start((Application) context, null, beaconConfig);
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            MonitorCore.start((Application) activity.getApplicationContext(), activity, beaconConfig);
            return;
        }
        MonitorCore.start((Application) context.getApplicationContext(), null, beaconConfig);
    }

    /**
     * Retries until the compareAndSet succeeds; a concurrent change forces a fresh read and a
     * recomputed result. ReadFailureState and EmptyState are always replaced. A DataState is
     * replaced only by a strictly newer version: current v3 with new v3 is kept, new v4 replaces
     * it. A FinalState is kept, and any other state throws.
     */
    public final void updateState(StoreState newState) {
        StateCell state = (StateCell) this.target;
        Object currentState;
        Object updated;

        do {
            currentState = state.getValue();
            StoreState current = (StoreState) currentState;
            updated = current;

            if ((updated instanceof ReadFailureState) || Objects.equals(updated, EmptyState.INSTANCE)) {
                updated = newState;
            } else if (updated instanceof DataState) {
                if (newState.version > current.version) {
                    updated = newState;
                }
            } else {
                if (!(updated instanceof FinalState)) {
                    throw new NoWhenBranchMatchedException();
                }
            }

            // Nulls are swapped for the Markers.NULL sentinel before the compareAndSet.
            Marker nullMarker = Markers.NULL;

            if (currentState == null) {
                currentState = nullMarker;
            }

            if (updated == null) {
                updated = nullMarker;
            }

        } while (!state.compareAndSet(currentState, updated));
    }

    @Override
    public final void onChanged(Object obj) {
        CharSequence message = (CharSequence) obj;
        MessageScreen screen = (MessageScreen) this.target;
        Handler mHandler = screen.handler;
        Runnable mDismissRunnable = screen.hideRunnable;
        // Cancels any pending hide so that the new message gets the full display time.
        mHandler.removeCallbacks(mDismissRunnable);
        TextView mMessageView = screen.messageView;
        // The text is updated only while a message view exists, but the hide is still rescheduled.
        if (mMessageView != null) {
            mMessageView.setText(message);
        }

        // Each message restarts a 2000 ms timer. For example, messages at 0 s and 1.5 s are hidden
        // at 3.5 s.
        mHandler.postDelayed(mDismissRunnable, 2000L);
    }

}

/*
 * Plain JUnit tests of the ad model classes. One test builds a complete ad through the nested
 * builders, passes it through Java serialization with roundTrip and checks that every level
 * survives. The other checks how the media file URL getter rewrites the host, depending on the
 * static DataConfig.cibn_api flag. Because roundTrip uses ObjectOutputStream, every object
 * reachable through non-transient fields of the ad must be Serializable or writing throws.
 */
package com.ixraren.ottplayer.ad.entity;

import static org.junit.Assert.*;

import com.ixraren.protocols.DataConfig;

import java.io.*;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class VastAdInfoTest {

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void buildersAssembleWholeAdThatSurvivesSerialization() throws Exception {
        // Leaf objects are built first and nested upwards: media file into linear, linear into
        // creative, creative into in-line, and in-line into the ad.
        VastAdInfo$InLine$Creative$Linear$MediaFile media = new VastAdInfo$InLine$Creative$Linear$MediaFile$Builder()
                .setId("m1").setType("video/mp4").setWidth(1280).setHeight(720).setUrl("http://127.0.0.1/a.mp4").getMediaFile();
        VastAdInfo$InLine$Creative$Linear linear = new VastAdInfo$InLine$Creative$Linear$Builder()
                .setDuration("00:00:15")
                .setMediaFiles(Collections.singletonList(media))
                .setTrackingEvents(Collections.singletonList(new VastAdInfo$InLine$Creative$Linear$TrackingEvent$Builder()
                        .setEvent(VastAdInfo$InLine$Creative$Linear$TrackingEvent.START).setTracking("t").getTrackingEvent()))
                .setVideoClicks(Collections.singletonList(new VastAdInfo$InLine$Creative$Linear$ClickThrough$Builder()
                        .setClickThroughUrl("c").getClickThrough()))
                .setClickTrackings(Collections.singletonList(new VastAdInfo$InLine$Creative$Linear$ClickTracking$Builder().getClickTracking()))
                .setCreativeExtensions(Collections.singletonList(new VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder()
                        .setType("x").getCreativeExtension()))
                .setIFrameResource(new VastAdInfo$InLine$Creative$Linear$IFrameResource$Builder().getIFrameResource())
                .getLinear();
        VastAdInfo$InLine inLine = new VastAdInfo$InLine$Builder().setAdSystem("sys").setAdTitle("title")
                .setImpression("imp").setImpressions(Arrays.asList("i1", "i2"))
                .setCreatives(Collections.singletonList(new VastAdInfo$InLine$Creative$Builder().setSequence("1").setLinear(linear).getCreative()))
                .setExtensions(Collections.singletonList(new VastAdInfo$InLine$Creative$Linear$Extension$Builder().getExtension()))
                .getInLine();
        // Only the round-tripped copy is checked, so each assertion shows that the value survived
        // serialization.
        VastAdInfo ad = roundTrip(new VastAdInfo$Builder().setOrder(2).setId("ad1").setInLine(inLine).getAd());

        assertEquals(2, ad.getOrder());
        assertEquals("ad1", ad.getId());
        assertNull(ad.getWrapper());
        // The builder never sets these fields, yet playMode must read UNKNOW and monitor must be
        // non-null after deserialization.
        assertEquals(VastAdInfo$PlayMode.UNKNOW, ad.playMode);
        assertNotNull(ad.monitor);
        VastAdInfo$InLine in = ad.getInLine();
        assertEquals("title", in.adTitle);
        assertEquals(Arrays.asList("i1", "i2"), in.impressions);
        VastAdInfo$InLine$Creative$Linear l = ((VastAdInfo$InLine$Creative) in.creatives.get(0)).linear;
        assertEquals("00:00:15", l.duration);
        // The START constant must read back as the string start.
        assertEquals("start", ((VastAdInfo$InLine$Creative$Linear$TrackingEvent) l.trackingEvents.get(0)).getEvent());
        assertEquals("c", ((VastAdInfo$InLine$Creative$Linear$ClickThrough) l.videoClicks.get(0)).getClickThroughUrl());
        assertEquals("x", ((VastAdInfo$InLine$Creative$Linear$CreativeExtension) l.creativeExtensions.get(0)).getType());
        assertNotNull(l.iFrameResource);
        VastAdInfo$InLine$Creative$Linear$MediaFile m = (VastAdInfo$InLine$Creative$Linear$MediaFile) l.mediaFiles.get(0);
        assertEquals(1280, m.getWidth());
        assertEquals("video/mp4", m.getType());

        // An ad with a wrapper and no in-line keeps that split after the round trip.
        VastAdInfo wrapperAd = roundTrip(new VastAdInfo$Builder().setId("w")
                .setWrapper(new VastAdInfo$InLine$Creative$Linear$Wrapper()).getAd());
        assertNotNull(wrapperAd.getWrapper());
        assertNull(wrapperAd.getInLine());
    }

    @Test
    public void mediaFileUrlRewrittenByDnsUtilUnlessCibnApi() throws Exception {
        // The expected host is the address that localhost resolves to; an IPv6 literal is put in
        // brackets, as URL syntax requires.
        String ip = InetAddress.getByName("localhost").getHostAddress();
        if (ip.contains(":")) ip = "[" + ip + "]";
        VastAdInfo$InLine$Creative$Linear$MediaFile m = new VastAdInfo$InLine$Creative$Linear$MediaFile$Builder()
                .setUrl("http://localhost:8080/ad/a.mp4?k=v").getMediaFile();
        // Called twice so that repeated gets return the same rewritten URL with port, path and
        // query kept; a media file without a URL returns null.
        assertEquals("http://" + ip + ":8080/ad/a.mp4?k=v", m.getUrl());
        assertEquals("http://" + ip + ":8080/ad/a.mp4?k=v", m.getUrl());
        assertNull(new VastAdInfo$InLine$Creative$Linear$MediaFile$Builder().getMediaFile().getUrl());

        // With cibn_api set, the URL comes back unchanged; the flag is static, so finally resets
        // it for other tests.
        DataConfig.cibn_api = true;
        try {
            m = new VastAdInfo$InLine$Creative$Linear$MediaFile$Builder().setUrl("http://localhost/a.mp4").getMediaFile();
            assertEquals("http://localhost/a.mp4", m.getUrl());
        } finally {
            DataConfig.cibn_api = false;
        }
    }
}

package com.umeng.comm.core.nets.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.net.Uri;

import com.renmevex.caishen.StubServers;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Capture;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.utils.ResFinder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Each request reaches the community stand-in with the params its buildParams puts, and the stand-in acts on them. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * Both a Capture and a Listeners.CommListener, so one object can be handed to
     * UpdateProfileRequest as its listener and still be run like the other captures.
     */
    static class ProfileCapture extends Capture<Response> implements Listeners.CommListener {
    }

    /**
     * The account logged in by setUp; it is new for every test, so feed counts and lookups see
     * only this test's data.
     */
    private CommUser me;

    @Before
    public void setUp() {
        StubServers.start();
        ResFinder.initContext(RuntimeEnvironment.getApplication());
        CommConfig.getConfig().loginedUser = new CommUser();
        me = login("requests-" + System.nanoTime(), null);
    }

    private CommUser login(String sourceUid, CommUser.Gender gender) {
        CommUser user = new CommUser();
        user.id = sourceUid;
        user.name = "name-" + sourceUid;
        user.gender = gender;
        user.level = 2;
        user.age = 30;
        Capture<LoginResponse> login = new Capture<>();
        LoginResponse response = login.run(new UserLoginRequest(user, login));
        assertEquals(0, response.errCode);
        assertEquals(Source.OTHER, user.source);
        CommConfig.getConfig().loginedUser = response.result;
        return response.result;
    }

    /**
     * Searches users by keyword with an inline GET request and returns the first hit; with no
     * match, get(0) throws instead of returning null.
     */
    private CommUser findUser(String name) {
        Capture<UsersResponse> search = new Capture<>();
        return search.run(new Request<UsersResponse>(Request.HttpType.GET, "v2/users/search", search) {
            @Override
            protected void buildParams() {
                params.put("keyword", name);
            }
        }).result.get(0);
    }

    private static CommUser user(String id) {
        CommUser user = new CommUser();
        user.id = id;
        return user;
    }

    @Test
    public void loginAndProfileUpdateEncodeGender() {
        // login: user_info sends MALE as 1 and anything else (here null) as 0
        assertEquals(CommUser.Gender.FEMALE, me.gender);
        // Level and age come back as the login helper sent them, and the name search finds the new
        // account.
        assertEquals(2, me.level);
        assertEquals(30, me.age);
        assertEquals(me.name, findUser(me.name).name);

        // profile: gender sends FEMALE as 0 and anything else (here null) as 1
        for (CommUser.Gender sent : new CommUser.Gender[] {null, CommUser.Gender.FEMALE}) {
            CommUser changed = user(me.id);
            changed.name = "renamed-" + sent + "-" + me.id;
            changed.gender = sent;
            changed.customField = "c1";
            ProfileCapture update = new ProfileCapture();
            assertEquals(0, update.run(new UpdateProfileRequest(changed, update)).errCode);
            CommUser found = findUser(changed.name);
            // Following the encoding above: null is sent as 1 and read back as MALE, FEMALE is
            // sent as 0 and read back as FEMALE.
            assertEquals(sent == null ? CommUser.Gender.MALE : CommUser.Gender.FEMALE, found.gender);
            assertEquals("c1", found.customField);
        }
    }

    @Test
    public void postForwardAndUserFeeds() throws Exception {
        File png = File.createTempFile("feed", ".png");
        // A 1600x1200 PNG is written so the post carries a real local image file, referenced
        // through a file Uri.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", png);
        FeedItem feed = new FeedItem();
        feed.text = "a post";
        feed.type = 1;
        feed.imageUrls.add(new ImageItem(Uri.fromFile(png).toString()));
        Topic t1 = new Topic(), t2 = new Topic();
        t1.id = "t1";
        t2.id = "t2";
        feed.topics = Arrays.asList(t1, t2);
        feed.atFriends = Arrays.asList(user("u2"));
        feed.location = new Location("gps");
        feed.locationAddr = "Hangzhou";
        Capture<FeedItemResponse> post = new Capture<>();
        FeedItem posted = post.run(new PostFeedRequest(feed, post)).result;
        assertEquals("a post", posted.text);
        assertEquals(1, posted.type);
        assertEquals("Hangzhou", posted.locationAddr);
        assertEquals(Arrays.asList(t1, t2), posted.topics);
        assertEquals(Arrays.asList(user("u2")), posted.atFriends);
        assertEquals(1, posted.imageUrls.size());
        // The first two bytes must be 0xFF 0xD8, the JPEG start marker, so the PNG that was posted
        // is served back as JPEG data.
        try (InputStream in = new URL(posted.imageUrls.get(0).originImageUrl).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertTrue(jpeg.length > 0 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }

        FeedItem forward = new FeedItem();
        forward.sourceFeed = posted;
        forward.text = "a forward";
        forward.atFriends = Arrays.asList(user("u3"));
        Capture<FeedItemResponse> fw = new Capture<>();
        // ForwardFeedRequest takes its feed through setFeed rather than its constructor; the
        // source feed is the one just posted.
        ForwardFeedRequest request = new ForwardFeedRequest(fw);
        request.setFeed(forward);
        FeedItem forwarded = fw.run(request).result;
        assertEquals(posted.id, forwarded.sourceFeed.id);
        assertEquals(Arrays.asList(user("u3")), forwarded.atFriends);
        // The forward sets no location, and its address comes back as an empty string rather than
        // null.
        assertEquals("", forwarded.locationAddr);

        Capture<FeedsResponse> mine = new Capture<>();
        FeedsResponse feeds = mine.run(new UserFeedsRequest(mine));
        // Exactly two feeds because the account is new for this test: the forward comes first and
        // the original post second.
        assertEquals(2, feeds.result.size());
        assertEquals(forwarded.id, feeds.result.get(0).id);
        assertEquals(posted.id, feeds.result.get(1).id);
    }

    @Test
    public void commentAndReport() {
        Comment comment = new Comment();
        comment.feedId = "f2";
        comment.text = "a comment";
        comment.creator = me;
        comment.replyUser = user("u3");
        JSONObject stored = comment(comment).result;
        assertEquals("f2", stored.optString("feed_id"));
        assertEquals(me.id, stored.optString("creator"));
        assertEquals("u3", stored.optString("reply_uid"));
        // No custom field was set, so no "custom" key was sent at all.
        assertFalse(stored.has("custom"));

        // Without a reply user the reply_uid param is left out entirely, and the custom field now
        // appears.
        comment.replyUser = null;
        comment.customField = "c2";
        stored = comment(comment).result;
        assertFalse(stored.has("reply_uid"));
        assertEquals("c2", stored.optString("custom"));

        Capture<SimpleResponse> report = new Capture<>();
        JSONObject reported = report.run(new ReportSpamFeedRequest("f2", report)).result;
        assertEquals("f2", reported.optString("target_id"));
        assertEquals(me.id, reported.optString("reporter"));
        Capture<SimpleResponse> missing = new Capture<>();
        // An unknown feed id is refused with errCode 20001 and no result object.
        SimpleResponse refused = missing.run(new ReportSpamFeedRequest("no-such-feed", missing));
        assertEquals(20001, refused.errCode);
        assertNull(refused.result);
    }

    /**
     * PostCommentRequest has a no-argument constructor, so the capture is set on its listener
     * field in an instance initializer before the comment is attached and the request is run.
     */
    private SimpleResponse comment(Comment comment) {
        final Capture<SimpleResponse> capture = new Capture<>();
        PostCommentRequest request = new PostCommentRequest() {
            {
                listener = capture;
            }
        };
        request.setComment(comment);
        return capture.run(request);
    }

    @Test
    public void topicListAsksForCountTopics() {
        Capture<TopicResponse> topics = new Capture<>();
        TopicResponse response = topics.run(new TopicListRequest(topics));
        // count 20 covers all six live topics, so there is no next page (the stand-in's own page is 5)
        assertEquals(6, response.result.size());
        assertEquals("", response.mNextPageUrl);
        for (Topic topic : response.result) {
            assertFalse(topic.isFocused);
        }
    }
}

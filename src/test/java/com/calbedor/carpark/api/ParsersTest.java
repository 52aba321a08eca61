/*
 * Checks how the API reply parsers turn a JSON reply into a result object. A non-zero returncode
 * keeps the code and message and reads no list. A reply that cannot be read throws ApiException
 * with PARSER_XML_ERROR. Every list entry is read, in the server's order. One reply string carries
 * parklist, points, items and the config fields together, so the same text feeds every parser, and
 * parse() hands each list parser a fresh ListDataResult.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.model.ConfigEntity;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.model.WzPointEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ParsersTest extends AppTestBase {

	/**
	 * Coordinates and seat counts are strings while distance is a number; the assertions below
	 * show the latitude string '39.911' read as the double 39.911 and the seat count '120' kept as
	 * a string.
	 */
	private static final String PARK = "{'name':'南池子停车场','location':'南池子大街12号','lat_baidu':'39.911','lng_baidu':'116.402',"
			+ "'total_seat':'120','empty_seat':'35','am_price':'6元/小时','pm_price':'1元/小时','distance':379}";
	/**
	 * Two contents entries, so the parsed point has contents.size() 2; the regex in the error test
	 * cuts this array out to make the point unreadable.
	 */
	private static final String POINT = "{'location':'南池子大街','lat':'39.912','lng':'116.403','wz_type':7,'wz_count':128,"
			+ "'high':1,'wz_time':'2024-05-12 08:30','contents':[{'content':'违规停车','proportion':62,'pay':200,'score':0},"
			+ "{'content':'占用人行道停车','proportion':38,'pay':150,'score':0}]}";
	private static final String ITEM = "{'questionid':7,'createtime':'2024-05-12 08:30:00','questioncontent':'车位数不准',"
			+ "'replyflag':1,'title':'距离不准','content':'请重新定位'}";

	/** One reply that every parser can read: each list holds one entry. */
	private static String reply(int code, String park) {
		// Fixtures are written with single quotes and turned into double quotes only at the end,
		// so the regex in the error test must match double quotes. The park argument lets a test
		// put several parks, or a broken one, into parklist while points and items stay fixed.
		return ("{'returncode':" + code + ",'message':'参数错误','result':{'parklist':[" + park + "],'points':[" + POINT
				+ "],'items':[" + ITEM + "],'nowversion':'1.0.0','update_url':'','activity_url':'http://a.example/'}}")
				.replace('\'', '"');
	}

	private static List<BaseRequest<? extends ListDataResult<?>>> listParsers() {
		return Arrays.asList(new ParkRequest(), new WzHighFrequencyRequest(), new FeedBackRequest(),
				new SubmitFeedBackRequest(), new FeedBackQARequest());
	}

	/**
	 * Raw types let one helper feed any list request a ListDataResult<Object> without a cast per
	 * request.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ListDataResult<?> parse(BaseRequest r, String json) throws ApiException {
		ListDataResult<?> ret = new ListDataResult<Object>();
		r.parserJson(ret, json);
		return ret;
	}

	@Test
	public void aNonZeroReturncodeIsKeptWithTheMessageAndNoItemIsRead() throws Exception {
		for (BaseRequest<? extends ListDataResult<?>> r : listParsers()) {
			// A parse with code 0 comes first, so the empty list after -3 is shown to come from
			// the code and not from a parser that fails to find its list.
			ListDataResult<?> ok = parse(r, reply(0, PARK));
			assertEquals(r.getClass().getSimpleName(), 1, ok.resourceList.size());
			ListDataResult<?> refused = parse(r, reply(-3, PARK));
			assertEquals(r.getClass().getSimpleName(), -3, refused.success);
			assertEquals("参数错误", refused.message);
			assertEquals(0, refused.resourceList.size());
		}
		// ConfigRequest fills a ConfigEntity rather than a list; the same entity is reused, so the
		// activity URL is null after -3 and is set only by the later code-0 reply.
		ConfigEntity config = new ConfigEntity();
		new ConfigRequest().parserJson(config, reply(-3, PARK));
		assertEquals(-3, config.success);
		assertNull(config.getActivityUrl());
		new ConfigRequest().parserJson(config, reply(0, PARK));
		assertEquals(0, config.success);
		assertEquals("http://a.example/", config.getActivityUrl());
	}

	/**
	 * The fail() call throws an AssertionError, not an ApiException, so the catch does not swallow
	 * it; ConfigRequest gets its own branch because it needs a ConfigEntity.
	 */
	private static void assertParserError(BaseRequest<?> r, String json) {
		try {
			if (r instanceof ConfigRequest) {
				((ConfigRequest) r).parserJson(new ConfigEntity(), json);
			} else {
				parse(r, json);
			}
			fail(r.getClass().getSimpleName() + " read " + json);
		} catch (ApiException e) {
			assertEquals(ApiException.PARSER_XML_ERROR, e.getCode());
		}
	}

	@Test
	public void anUnreadableReplyGivesTheParserErrorCode() {
		// HTML, an empty string and JSON without returncode or result must all give the parser
		// error code from every parser.
		for (String bad : new String[] { "<html>502</html>", "", "{\"message\":\"\"}" }) {
			for (BaseRequest<?> r : listParsers()) {
				assertParserError(r, bad);
			}
			assertParserError(new ConfigRequest(), bad);
		}
		// A park missing its fields fails the whole reply even under code 0, so absent fields are
		// not filled with defaults.
		assertParserError(new ParkRequest(), reply(0, "{'name':'缺少字段'}"));
		// The lazy match stops at the first ]} after "contents", which closes the contents array
		// and the point object, so the point survives closed but without contents.
		assertParserError(new WzHighFrequencyRequest(), reply(0, PARK).replaceAll(",\"contents\":\\[.*?\\]\\}", "}"));
	}

	@Test
	public void theResultListsReadEachEntryInTheServersOrder() throws Exception {
		String empty = "{'name':'前门停车场','location':'前门大街30号','lat_baidu':'','lng_baidu':'','total_seat':'',"
				+ "'empty_seat':'','am_price':'','pm_price':'','distance':1604}";
		ListDataResult<ParkEntity> parks = new ListDataResult<ParkEntity>();
		new ParkRequest().parserJson(parks, reply(0, PARK + "," + empty));
		// Ids follow the list position (0, then 1) because the reply carries no id field.
		ParkEntity p = parks.resourceList.get(0);
		assertEquals(Arrays.asList(0, "南池子停车场", "南池子大街12号", 39.911, 116.402, "120", "35", "6元/小时", "1元/小时", 379),
				Arrays.asList(p.getId(), p.getName(), p.getLocation(), p.getLat_baidu(), p.getLng_baidu(), p.getTotal_seat(),
						p.getEmpty_seat(), p.getAm_price(), p.getPm_price(), p.getPark_distance()));
		p = parks.resourceList.get(1);
		// an empty coordinate is left unset
		assertEquals(Arrays.asList(1, "前门停车场", 0.0, 0.0, 1604),
				Arrays.asList(p.getId(), p.getName(), p.getLat_baidu(), p.getLng_baidu(), p.getPark_distance()));

		ListDataResult<WzPointEntity> points = new ListDataResult<WzPointEntity>();
		new WzHighFrequencyRequest().parserJson(points, reply(0, PARK));
		WzPointEntity w = points.resourceList.get(0);
		assertEquals(Arrays.asList("南池子大街", 39.912, 116.403, 7, 128, "2024-05-12 08:30", 2),
				Arrays.asList(w.getLocation(), w.getLat_baidu(), w.getLng_baidu(), w.getWz_type(), w.getWz_count(),
						w.getTime(), w.contents.size()));

		ListDataResult<FeedBackEntity> items = new ListDataResult<FeedBackEntity>();
		new FeedBackRequest().parserJson(items, reply(0, PARK));
		FeedBackEntity f = items.resourceList.get(0);
		// Only questionid, createtime, questioncontent and replyflag are checked; title and
		// content in ITEM are not.
		assertEquals(Arrays.asList(7, "2024-05-12 08:30:00", "车位数不准", 1),
				Arrays.asList(f.getQuestion_id(), f.getCreate_time(), f.getQuestion_content(), f.getReply_flag()));
	}
}

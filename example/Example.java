import com.dao.GPSDao;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Prints the records of one call letter between two times (yyyy-MM-dd HH:mm:ss): all of them, or,
 * given startIndex and count, the total count and one page.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		GPSDao dao = GPSDao.getInstance();
		Timestamp from = Timestamp.valueOf(args[1]);
		Timestamp to = Timestamp.valueOf(args[2]);
		List<?> list;
		if (args.length < 5) {
			list = dao.queryAll(args[0], from, to);
		} else {
			Map<String, Object> page = dao.queryPage(args[0], from, to, Integer.parseInt(args[3]), Integer.parseInt(args[4]));
			System.out.println("count: " + page.get("count"));
			list = (List<?>) page.get("list");
		}
		for (Object info : list) {
			System.out.println(info);
		}
	}
}

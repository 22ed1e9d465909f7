package example;

import java.io.File;

import org.apache.catalina.startup.Tomcat;

/** Serves the exploded war folder named by the first argument on port 8080. */
public class Main {
	public static void main(String[] args) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setPort(8080);
		tomcat.setBaseDir(new File(args[0]).getParent() + "/tomcat");
		tomcat.getConnector();
		tomcat.getServer().setParentClassLoader(Main.class.getClassLoader());
		tomcat.addWebapp("", new File(args[0]).getAbsolutePath());
		tomcat.start();
		tomcat.getServer().await();
	}
}

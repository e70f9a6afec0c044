/*
 * Spring wiring of the command-line program: the component scan and mapper scan pick up the parts,
 * and the bean methods add the database, its transaction manager, the MyBatis session factory,
 * JSON and message support, and helpers built by hand. The schema script runs while the session
 * factory is made, so each mapper and each service that queries at startup finds its tables.
 */
package co.melnoria.plantview.local;

import co.melnoria.components.encryption.PasswordManager;
import co.melnoria.components.env.Environment;
import co.melnoria.plantview.local.components.cleaner.engine.CleanerEngine;
import co.melnoria.plantview.local.components.cleaner.engine.DefaultCleanerEngine;
import co.melnoria.plantview.local.components.io.cpano.CFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMap;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.service.ChecksumCRC32Reader;
import co.melnoria.plantview.local.components.io.service.ChecksumReader;
import co.melnoria.plantview.local.components.storage.temp.DefaultTempFolderStrategy;
import co.melnoria.plantview.local.components.storage.temp.TempFolderStrategy;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The Spring configuration of PlantView Local: the beans of the parts, found by a component scan,
 * the database (HSQLDB in DB2 syntax mode, setting <code>viinplan.db.url</code>) with its MyBatis mappers,
 * and the beans that no part declares.
 */
@Configuration
@ComponentScan("co.melnoria")
@EnableAsync
@EnableTransactionManagement
@MapperScan("co.melnoria.**.repository")
public class PlantviewLocalConfiguration {

	@Bean
	public DataSource dataSource() {
		// DriverManagerDataSource opens a new connection on each request, with no pool; the URL is
		// read when the bean is created, so the setting must exist by then.
		return new DriverManagerDataSource(Environment.getProperty("viinplan.db.url"), "SA", "");
	}

	@Bean
	public DataSourceTransactionManager transactionManager(DataSource dataSource) {
		// The manager is built over the same DataSource that MyBatis uses, so @Transactional
		// methods and mapper calls share one connection per transaction.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
		// the schema comes first: several services read the database when they start
		new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
		// A fresh MyBatis configuration. Underscore mapping lets a column such as bucket_hash fill
		// a property bucketHash without a result map.
		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		configuration.setMapUnderscoreToCamelCase(true);
		SqlSessionFactoryBean sqlSessionFactory = new SqlSessionFactoryBean();
		sqlSessionFactory.setDataSource(dataSource);
		sqlSessionFactory.setConfiguration(configuration);
		return sqlSessionFactory;
	}

	@Bean
	public ObjectMapper objectMapper() {
		// JSON fields with no matching property are ignored instead of failing the read.
		return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	@Bean
	public MessageSource messageSource() {
		ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
		// Messages come from the messages bundles on the class path and are read as UTF-8.
		messageSource.setBasename("messages");
		messageSource.setDefaultEncoding("UTF-8");
		return messageSource;
	}

	@Bean
	public CPanoFaceMapService cpanoFaceMapService() {
		// cube panoramas: six square faces <name>_f, _r, _b, _l, _u, _d
		CPanoFaceMapService faceMapService = new CPanoFaceMapService();
		// Each face gets the suffix "_" plus the lower-cased first letter of its constant name,
		// e.g. a constant UP gives "_u". All faces go into a single face map.
		faceMapService.addFaceMap(new CPanoFaceMap(Arrays.stream(CFace.values())
				.map(face -> new CPanoFace(face, "_" + face.name().toLowerCase().charAt(0))).collect(Collectors.toSet())));
		return faceMapService;
	}

	@Bean
	public ChecksumReader checksumReader() {
		// Checksums are computed as CRC32.
		return new ChecksumCRC32Reader();
	}

	@Bean
	public CleanerEngine cleanerEngine() {
		return new DefaultCleanerEngine();
	}

	/** Encrypts the stored storage passwords with the settings <code>viinplan.encryption.password</code> and <code>.salt</code> (hex) */
	@Bean
	public PasswordManager passwordManager() {
		// Both settings are read once, when the bean is created.
		return new PasswordManager(Environment.getProperty("viinplan.encryption.password"), Environment.getProperty("viinplan.encryption.salt"));
	}

	/** The folder of the temporary archives of upload and download: setting <code>viinplan.foldertemp</code> */
	@Bean
	public TempFolderStrategy tempFolderStrategy() {
		return new DefaultTempFolderStrategy();
	}
}

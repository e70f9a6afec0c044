-- PlantView Local database (HSQLDB, DB2 syntax), created or completed at each start.
-- Tables as named by DataType.table() (020) and TaskRepository (022); columns follow the domain classes.

-- tasks (022 Task) and the elements of the analyzer and cleaner tasks (TaskElement + TaskElementId)
CREATE TABLE IF NOT EXISTS tasks (
	id VARCHAR(36) NOT NULL PRIMARY KEY,
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36),
	name VARCHAR(32) NOT NULL,
	description VARCHAR(1024),
	state VARCHAR(16) NOT NULL,
	message CLOB,
	metadata CLOB,
	start_date TIMESTAMP,
	end_date TIMESTAMP,
	target_total INTEGER,
	target_done INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS analyzer_task_elements (
	task_id VARCHAR(36) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	group_priority INTEGER,
	group_key VARCHAR(32),
	bucket_folder VARCHAR(1024),
	bucket_element_name VARCHAR(1024),
	mime_type VARCHAR(128),
	size BIGINT,
	init_date TIMESTAMP,
	end_date TIMESTAMP,
	state VARCHAR(16) NOT NULL,
	message CLOB,
	stack_trace CLOB,
	action VARCHAR(16) NOT NULL,
	action_info VARCHAR(32),
	checksum_matches BOOLEAN,
	thumbler_path_exists BOOLEAN,
	zoomify_tiles_path_exists BOOLEAN,
	exclusion_ids VARCHAR(1024),
	PRIMARY KEY (task_id, project_id, bucket_hash, bucket_element_hash),
	FOREIGN KEY (task_id) REFERENCES tasks (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS cleaner_task_elements (
	task_id VARCHAR(36) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	group_priority INTEGER,
	group_key VARCHAR(32),
	bucket_folder VARCHAR(1024),
	bucket_element_name VARCHAR(1024),
	mime_type VARCHAR(128),
	size BIGINT,
	init_date TIMESTAMP,
	end_date TIMESTAMP,
	state VARCHAR(16) NOT NULL,
	message CLOB,
	stack_trace CLOB,
	thumbnail VARCHAR(1024),
	tiles VARCHAR(1024),
	not_in_tree BOOLEAN,
	PRIMARY KEY (task_id, project_id, bucket_hash, bucket_element_hash),
	FOREIGN KEY (task_id) REFERENCES tasks (id) ON DELETE CASCADE
);

-- projects (020 Project): locally, the owner is the account (partition key) that registered the project
CREATE TABLE IF NOT EXISTS projects (
	id VARCHAR(36) NOT NULL PRIMARY KEY,
	name VARCHAR(256) NOT NULL,
	owner_id VARCHAR(64),
	creator_id VARCHAR(64),
	create_date TIMESTAMP NOT NULL,
	description VARCHAR(4096),
	description_auto_open BOOLEAN DEFAULT FALSE NOT NULL,
	location VARCHAR(1024),
	folder VARCHAR(1024),
	folder_path VARCHAR(4096) NOT NULL,
	checkin_date TIMESTAMP,
	checkin_account_id VARCHAR(64),
	checkin_message VARCHAR(4096),
	origin_id VARCHAR(36),
	backup_auto BOOLEAN DEFAULT FALSE NOT NULL,
	backup_auto_keep_data BOOLEAN DEFAULT FALSE NOT NULL,
	scan_link BOOLEAN DEFAULT FALSE NOT NULL
);

-- buckets (Bucket) and their files (BaseBucketElement with its dimension, cubic, exif and truview values)
CREATE TABLE IF NOT EXISTS buckets (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hash VARCHAR(1024) NOT NULL,
	folder VARCHAR(1024),
	type VARCHAR(8) NOT NULL,
	PRIMARY KEY (partition_key, project_id, hash)
);

CREATE TABLE IF NOT EXISTS buckets_elements (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	hash VARCHAR(1024) NOT NULL,
	target VARCHAR(1024),
	name VARCHAR(1024),
	ext VARCHAR(32),
	thumbnail VARCHAR(1024),
	thumbnail_checksum VARCHAR(64),
	tiles VARCHAR(1024),
	tiles_checksum VARCHAR(64),
	mime_type VARCHAR(128),
	checksum VARCHAR(64),
	size BIGINT,
	pages INTEGER,
	dimension_width INTEGER,
	dimension_height INTEGER,
	cubic_size INTEGER,
	cubic_tile_size INTEGER,
	cubic_up VARCHAR(64),
	cubic_down VARCHAR(64),
	cubic_front VARCHAR(64),
	cubic_back VARCHAR(64),
	cubic_left VARCHAR(64),
	cubic_right VARCHAR(64),
	exif_orientation INTEGER,
	exif_date TIMESTAMP,
	exif_gps_direction_ref VARCHAR(1),
	exif_gps_direction DOUBLE,
	exif_gps_lat DOUBLE,
	exif_gps_lng DOUBLE,
	exif_gps_alt DOUBLE,
	truview_uuid VARCHAR(64),
	truview_scan_date TIMESTAMP,
	truview_cubic_size INTEGER,
	truview_north_direction DOUBLE,
	truview_coords_x DOUBLE,
	truview_coords_y DOUBLE,
	truview_coords_z DOUBLE,
	truview_symlink_bucket_hash VARCHAR(1024),
	truview_symlink_hash VARCHAR(1024),
	truview_markup_xml CLOB,
	truview_markup_checksum VARCHAR(64),
	PRIMARY KEY (partition_key, project_id, bucket_hash, hash)
);

CREATE TABLE IF NOT EXISTS buckets_elements_tags (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	tag_id VARCHAR(36) NOT NULL,
	PRIMARY KEY (partition_key, project_id, bucket_hash, bucket_element_hash, tag_id)
);

CREATE TABLE IF NOT EXISTS buckets_elements_exclusions (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	share_owner_id VARCHAR(64) NOT NULL,
	PRIMARY KEY (partition_key, project_id, bucket_hash, bucket_element_hash, share_owner_id)
);

-- the project tree (BaseProjectElement): its nodes may show a bucket element
CREATE TABLE IF NOT EXISTS projects_elements (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	uuid VARCHAR(36) NOT NULL,
	parent_uuid VARCHAR(36),
	name VARCHAR(1024),
	bucket_hash VARCHAR(1024),
	bucket_element_hash VARCHAR(1024),
	location_lat DOUBLE,
	location_lng DOUBLE,
	location_alt DOUBLE,
	coords_x DOUBLE,
	coords_y DOUBLE,
	coords_z DOUBLE,
	axis_degree INTEGER,
	axis_point1_x DOUBLE,
	axis_point1_y DOUBLE,
	axis_point2_x DOUBLE,
	axis_point2_y DOUBLE,
	marker_arrow BOOLEAN,
	marker_degree INTEGER,
	marker_degree_orig INTEGER,
	north_offset_degree DOUBLE,
	north_offset_degree_orig DOUBLE,
	PRIMARY KEY (partition_key, project_id, uuid)
);

-- the storage state of each bucket element (021 StorageElement); goes with its bucket element
CREATE TABLE IF NOT EXISTS x_storage_elements (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	bucket_element_checksum VARCHAR(64),
	bucket_element_mime_type VARCHAR(128),
	name VARCHAR(1024),
	checksum VARCHAR(64),
	uploaded BOOLEAN DEFAULT FALSE NOT NULL,
	upload_date TIMESTAMP,
	upload_account_id VARCHAR(64),
	download_date TIMESTAMP,
	size BIGINT,
	disk_usage BIGINT,
	PRIMARY KEY (partition_key, project_id, bucket_hash, bucket_element_hash),
	FOREIGN KEY (partition_key, project_id, bucket_hash, bucket_element_hash)
		REFERENCES buckets_elements (partition_key, project_id, bucket_hash, hash) ON DELETE CASCADE
);

-- the mime type catalogue (020 MimeGroup, MimeType): mime_code names a constant of 016 MimeTypes,
-- ext lists the file extensions (matched as substrings); names come from messages.properties.
-- The seed rows are added when missing (TRIM: the literals of a VALUES list are padded to the longest one)
CREATE TABLE IF NOT EXISTS mime_groups (
	key VARCHAR(32) NOT NULL PRIMARY KEY,
	priority INTEGER NOT NULL,
	icon_style VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mime_types (
	mime_type VARCHAR(128) NOT NULL PRIMARY KEY,
	group_key VARCHAR(32) NOT NULL REFERENCES mime_groups (key),
	mime_code VARCHAR(32) NOT NULL,
	layer BOOLEAN NOT NULL,
	use_thumbs BOOLEAN NOT NULL,
	use_tiles BOOLEAN NOT NULL,
	icon VARCHAR(64),
	style VARCHAR(64),
	ext VARCHAR(64)
);

MERGE INTO mime_groups USING (VALUES
	('root', 0, 'fa-sitemap'), ('folder', 1, 'fa-folder-o'), ('placeholder', 2, 'fa-square-o'), ('map', 3, 'fa-map-o'),
	('panorama', 10, 'fa-globe'), ('scan', 20, 'fa-dot-circle-o'), ('recap', 25, 'fa-cubes'), ('pdf', 30, 'fa-file-pdf-o'),
	('image', 40, 'fa-file-image-o'), ('drawing', 50, 'fa-pencil-square-o'), ('navisworks', 51, 'fa-cube'),
	('microstation', 52, 'fa-cube'), ('revit', 53, 'fa-building-o'), ('document', 60, 'fa-file-text-o'),
	('jetstream', 70, 'fa-cloud'), ('archive', 80, 'fa-file-archive-o'), ('video', 90, 'fa-file-video-o'),
	('hotspots', 95, 'fa-map-marker'), ('unknown', 99, 'fa-file-o')
) AS v (key, priority, icon_style) ON mime_groups.key = v.key
WHEN NOT MATCHED THEN INSERT (key, priority, icon_style) VALUES (TRIM(v.key), v.priority, TRIM(v.icon_style));

MERGE INTO mime_types USING (VALUES
	('application/octet-stream', 'unknown', 'BLACK', FALSE, FALSE, FALSE, 'fa-file-o', NULL),
	('application/x-plantview-root', 'root', 'ROOT', FALSE, FALSE, FALSE, 'fa-sitemap', NULL),
	('application/x-plantview-folder', 'folder', 'FOLDER', FALSE, FALSE, FALSE, 'fa-folder-o', NULL),
	('application/x-plantview-map', 'map', 'MAP', TRUE, TRUE, TRUE, 'fa-map-o', NULL),
	('application/x-plantview-placeholder', 'placeholder', 'PLACEHOLDER', FALSE, FALSE, FALSE, 'fa-square-o', NULL),
	('image/x-cube-panorama', 'panorama', 'CPANO', FALSE, TRUE, TRUE, 'fa-cube', 'jpg,jpeg'),
	('image/x-cube-panorama-face', 'panorama', 'CPANO_ASSET', FALSE, FALSE, FALSE, 'fa-cube', NULL),
	('image/x-equirectangular-panorama', 'panorama', 'EPANO', FALSE, TRUE, TRUE, 'fa-globe', 'jpg,jpeg'),
	('application/x-truview', 'scan', 'TRUVIEW', FALSE, TRUE, TRUE, 'fa-dot-circle-o', NULL),
	('application/x-scalypso', 'scan', 'SCALYPSO', FALSE, TRUE, TRUE, 'fa-dot-circle-o', 'scp'),
	('application/x-scalypso-asset', 'scan', 'SCALYPSO_ASSET', FALSE, FALSE, FALSE, 'fa-dot-circle-o', NULL),
	('application/x-pvz', 'scan', 'PVZ', FALSE, TRUE, TRUE, 'fa-dot-circle-o', 'pvz'),
	('application/x-pvz-asset', 'scan', 'PVZ_ASSET', FALSE, FALSE, FALSE, 'fa-dot-circle-o', NULL),
	('application/x-vpz', 'scan', 'VPZ', FALSE, TRUE, TRUE, 'fa-dot-circle-o', 'vpz'),
	('application/x-vpz-asset', 'scan', 'VPZ_ASSET', FALSE, FALSE, FALSE, 'fa-dot-circle-o', NULL),
	('application/x-jetstream', 'jetstream', 'JETSTREAM', FALSE, FALSE, FALSE, 'fa-cloud', 'lgsx'),
	('application/pdf', 'pdf', 'PDF', TRUE, TRUE, TRUE, 'fa-file-pdf-o', 'pdf'),
	('application/msword', 'document', 'DOC', FALSE, FALSE, FALSE, 'fa-file-word-o', 'doc'),
	('application/vnd.openxmlformats-officedocument.wordprocessingml.document', 'document', 'DOCX', FALSE, FALSE, FALSE, 'fa-file-word-o', 'docx'),
	('application/vnd.ms-excel', 'document', 'XLS', FALSE, FALSE, FALSE, 'fa-file-excel-o', 'xls'),
	('application/vnd.openxmlformats-officedocument.spreadsheetml.sheet', 'document', 'XLSX', FALSE, FALSE, FALSE, 'fa-file-excel-o', 'xlsx'),
	('application/vnd.ms-powerpoint', 'document', 'PPT', FALSE, FALSE, FALSE, 'fa-file-powerpoint-o', 'ppt'),
	('application/vnd.openxmlformats-officedocument.presentationml.presentation', 'document', 'PPTX', FALSE, FALSE, FALSE, 'fa-file-powerpoint-o', 'pptx'),
	('application/vnd.oasis.opendocument.text', 'document', 'ODT', FALSE, FALSE, FALSE, 'fa-file-text-o', 'odt'),
	('application/vnd.oasis.opendocument.spreadsheet', 'document', 'ODS', FALSE, FALSE, FALSE, 'fa-file-excel-o', 'ods'),
	('application/vnd.oasis.opendocument.presentation', 'document', 'ODP', FALSE, FALSE, FALSE, 'fa-file-powerpoint-o', 'odp'),
	('application/rtf', 'document', 'RTF', FALSE, FALSE, FALSE, 'fa-file-text-o', 'rtf'),
	('text/plain', 'document', 'TXT', FALSE, FALSE, FALSE, 'fa-file-text-o', 'txt'),
	('video/x-ms-wmv', 'video', 'WMV', FALSE, FALSE, FALSE, 'fa-file-video-o', 'wmv'),
	('video/quicktime', 'video', 'MOV', FALSE, FALSE, FALSE, 'fa-file-video-o', 'mov'),
	('video/mp4', 'video', 'MP4', FALSE, FALSE, FALSE, 'fa-file-video-o', 'mp4'),
	('video/mpeg', 'video', 'MPEG', FALSE, FALSE, FALSE, 'fa-file-video-o', 'mpeg,mpg'),
	('video/x-msvideo', 'video', 'AVI', FALSE, FALSE, FALSE, 'fa-file-video-o', 'avi'),
	('video/3gpp', 'video', 'X_3GP', FALSE, FALSE, FALSE, 'fa-file-video-o', '3gp'),
	('application/acad', 'drawing', 'CAD', FALSE, FALSE, FALSE, 'fa-pencil-square-o', 'dwg,dxf'),
	('application/x-navisworks', 'navisworks', 'NAVISWORKS', FALSE, FALSE, FALSE, 'fa-cube', 'nwd,nwc,nwf'),
	('application/x-microstation', 'microstation', 'MICROSTATION', FALSE, FALSE, FALSE, 'fa-cube', 'dgn'),
	('application/x-revit', 'revit', 'REVIT', FALSE, FALSE, FALSE, 'fa-building-o', 'rvt,rfa'),
	('application/x-recap', 'recap', 'RECAP', FALSE, TRUE, TRUE, 'fa-cubes', 'rcp'),
	('application/x-recap-asset', 'recap', 'RECAP_ASSET', FALSE, FALSE, FALSE, 'fa-cubes', NULL),
	('application/x-recap-rcs', 'recap', 'RECAP_RCS', FALSE, FALSE, FALSE, 'fa-cubes', 'rcs'),
	('image/jpeg', 'image', 'JPEG', TRUE, TRUE, TRUE, 'fa-file-image-o', 'jpg,jpeg'),
	('image/png', 'image', 'PNG', TRUE, TRUE, TRUE, 'fa-file-image-o', 'png'),
	('application/zip', 'archive', 'ZIP', FALSE, FALSE, FALSE, 'fa-file-archive-o', 'zip'),
	('application/vnd.rar', 'archive', 'RAR', FALSE, FALSE, FALSE, 'fa-file-archive-o', 'rar'),
	('application/x-7z-compressed', 'archive', 'X_7Z', FALSE, FALSE, FALSE, 'fa-file-archive-o', '7z')
) AS v (mime_type, group_key, mime_code, layer, use_thumbs, use_tiles, icon, ext) ON mime_types.mime_type = v.mime_type
WHEN NOT MATCHED THEN INSERT (mime_type, group_key, mime_code, layer, use_thumbs, use_tiles, icon, ext)
	VALUES (TRIM(v.mime_type), TRIM(v.group_key), TRIM(v.mime_code), v.layer, v.use_thumbs, v.use_tiles, TRIM(v.icon), TRIM(v.ext));

-- remote storage (021): one Storage per company (locally the partition key) with the settings of each protocol;
-- the root team's row is the storage that ROOT_MANAGED companies use (StorageService.selectRootStorage): it is seeded
-- inactive with the empty settings that StorageService.insertDummySettings gives a new storage
CREATE TABLE IF NOT EXISTS storages (
	company_id VARCHAR(64) NOT NULL PRIMARY KEY,
	protocol VARCHAR(16) NOT NULL,
	retries INTEGER,
	wait_between_retry BIGINT,
	active BOOLEAN DEFAULT FALSE NOT NULL,
	notes VARCHAR(4096),
	update_date TIMESTAMP,
	update_account_id VARCHAR(64)
);

MERGE INTO storages USING (VALUES ('root-team', 'SFTP')) AS v (company_id, protocol) ON storages.company_id = v.company_id
WHEN NOT MATCHED THEN INSERT (company_id, protocol, active) VALUES (v.company_id, v.protocol, FALSE);

-- the passwords are stored encrypted (PasswordManager)
CREATE TABLE IF NOT EXISTS ftp_settings (
	company_id VARCHAR(64) NOT NULL PRIMARY KEY REFERENCES storages (company_id) ON DELETE CASCADE,
	host VARCHAR(256),
	port INTEGER,
	security VARCHAR(8),
	secure_protocol VARCHAR(32),
	secure_implicit BOOLEAN,
	secure_trust_manager VARCHAR(8),
	channel_protection VARCHAR(8),
	connection_timeout INTEGER,
	data_timeout INTEGER,
	socket_timeout INTEGER,
	keep_alive_timeout INTEGER,
	keep_alive_reply_timeout INTEGER,
	buffer_size INTEGER,
	binary_transfer BOOLEAN,
	mode VARCHAR(8),
	epsv_with_ipv4 BOOLEAN,
	directory VARCHAR(1024),
	username VARCHAR(256),
	password VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS sftp_settings (
	company_id VARCHAR(64) NOT NULL PRIMARY KEY REFERENCES storages (company_id) ON DELETE CASCADE,
	host VARCHAR(256),
	port INTEGER,
	directory VARCHAR(1024),
	username VARCHAR(256),
	password VARCHAR(1024)
);

-- the Dropbox application key and secret are settings (DefaultDropboxAppService), not columns
CREATE TABLE IF NOT EXISTS dropbox_settings (
	company_id VARCHAR(64) NOT NULL PRIMARY KEY REFERENCES storages (company_id) ON DELETE CASCADE,
	folder VARCHAR(1024),
	access_token VARCHAR(4096),
	expires_at BIGINT,
	refresh_token VARCHAR(1024),
	user_id VARCHAR(256)
);

MERGE INTO ftp_settings USING (VALUES ('root-team')) AS v (company_id) ON ftp_settings.company_id = v.company_id
WHEN NOT MATCHED THEN INSERT (company_id, host, security, binary_transfer, mode, epsv_with_ipv4, connection_timeout, data_timeout)
	VALUES (v.company_id, '', 'NONE', TRUE, 'PASSIVE', FALSE, 10000, 60000);
MERGE INTO sftp_settings USING (VALUES ('root-team')) AS v (company_id) ON sftp_settings.company_id = v.company_id
WHEN NOT MATCHED THEN INSERT (company_id, host) VALUES (v.company_id, '');
MERGE INTO dropbox_settings USING (VALUES ('root-team')) AS v (company_id) ON dropbox_settings.company_id = v.company_id
WHEN NOT MATCHED THEN INSERT (company_id) VALUES (v.company_id);

-- the scenes of a ReCap converter task (017 RecapConverterTaskElement + RecapConverterTaskElementId)
CREATE TABLE IF NOT EXISTS recap_converter_task_elements (
	task_id VARCHAR(36) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	scene_id VARCHAR(64) NOT NULL,
	init_date TIMESTAMP,
	end_date TIMESTAMP,
	state VARCHAR(16) NOT NULL,
	message CLOB,
	stack_trace CLOB,
	action VARCHAR(32) NOT NULL,
	scene_name VARCHAR(1024),
	id_cache VARCHAR(64),
	group_map_id_cache VARCHAR(64),
	default_map_id_cache VARCHAR(64),
	PRIMARY KEY (task_id, project_id, bucket_hash, bucket_element_hash, scene_id),
	FOREIGN KEY (task_id) REFERENCES tasks (id) ON DELETE CASCADE
);

-- the elements of the E57 to PVZ / VPZ task (015 E57PvzTaskElement): one scan of an E57 file each
CREATE TABLE IF NOT EXISTS e57pvz_task_elements (
	task_id VARCHAR(36) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	scan_index INTEGER NOT NULL,
	scan_name VARCHAR(1024),
	point_count INTEGER,
	output_type VARCHAR(8) NOT NULL,
	init_date TIMESTAMP,
	end_date TIMESTAMP,
	state VARCHAR(16) NOT NULL,
	message CLOB,
	stack_trace CLOB,
	PRIMARY KEY (task_id, project_id, bucket_hash, bucket_element_hash, scan_index),
	FOREIGN KEY (task_id) REFERENCES tasks (id) ON DELETE CASCADE
);

-- export and import of a project (020 DataMoveRepository): the project's other tables, named by DataType.table(),
-- with their columns from the classes each type is exported as. A state column marks a row changed since the last
-- import (TriggerImportHandler resets it); the trig_* tables hold the keys of the changed rows of each table.
-- Long texts are LONGVARCHAR: HSQLDB keeps no LOB in a session table.
ALTER TABLE projects ADD COLUMN IF NOT EXISTS state VARCHAR(16);
ALTER TABLE buckets ADD COLUMN IF NOT EXISTS state VARCHAR(16);
ALTER TABLE buckets_elements ADD COLUMN IF NOT EXISTS state VARCHAR(16);
ALTER TABLE buckets_elements_tags ADD COLUMN IF NOT EXISTS state VARCHAR(16);
ALTER TABLE buckets_elements_exclusions ADD COLUMN IF NOT EXISTS state VARCHAR(16);
ALTER TABLE projects_elements ADD COLUMN IF NOT EXISTS state VARCHAR(16);

CREATE TABLE IF NOT EXISTS projects_vt_settings (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bubbles_number INTEGER,
	bubbles_overlap_hide BOOLEAN,
	images_number INTEGER,
	elements_distance INTEGER,
	scan_tolerance INTEGER,
	hotspot_distance INTEGER,
	hotspot_tolerance INTEGER,
	north_line_hide BOOLEAN,
	scan_link BOOLEAN,
	PRIMARY KEY (partition_key, project_id)
);

CREATE TABLE IF NOT EXISTS projects_presets (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	id VARCHAR(36) NOT NULL,
	type VARCHAR(16),
	name VARCHAR(256),
	data LONGVARCHAR,
	PRIMARY KEY (partition_key, project_id, id)
);

CREATE TABLE IF NOT EXISTS projects_filters (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	preset_id VARCHAR(36),
	data LONGVARCHAR,
	PRIMARY KEY (partition_key, project_id)
);

CREATE TABLE IF NOT EXISTS projects_tags (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	tag_id VARCHAR(36) NOT NULL,
	name VARCHAR(256),
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, tag_id)
);

CREATE TABLE IF NOT EXISTS projects_hotspots (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL,
	creation_type VARCHAR(16),
	creation_date TIMESTAMP,
	update_type VARCHAR(16),
	update_date TIMESTAMP,
	title VARCHAR(1024),
	notes LONGVARCHAR,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, hotspot_id)
);

CREATE TABLE IF NOT EXISTS projects_hotspots_coords (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL,
	coords_id VARCHAR(36) NOT NULL,
	coords_x DOUBLE,
	coords_y DOUBLE,
	coords_z DOUBLE,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, hotspot_id, coords_id)
);

CREATE TABLE IF NOT EXISTS projects_hotspots_exclusions (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL,
	share_owner_id VARCHAR(64) NOT NULL,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, hotspot_id, share_owner_id)
);

CREATE TABLE IF NOT EXISTS projects_hotspots_links (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, hotspot_id, bucket_hash, bucket_element_hash)
);

CREATE TABLE IF NOT EXISTS projects_hotspots_tags (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL,
	tag_id VARCHAR(36) NOT NULL,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, hotspot_id, tag_id)
);

-- a hotspot placed in a tree element: at a position of its picture or at coordinates in space
CREATE TABLE IF NOT EXISTS projects_elements_hotspots (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	element_uuid VARCHAR(36) NOT NULL,
	element_hotspot_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36),
	position_x DOUBLE,
	position_y DOUBLE,
	coords_x DOUBLE,
	coords_y DOUBLE,
	coords_z DOUBLE,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, element_uuid, element_hotspot_id)
);

-- the 3D view of a point of view element: the reference elements shown, their positions, their linked positions
CREATE TABLE IF NOT EXISTS projects_elements_3d_shown (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL,
	ref_element_uuid VARCHAR(36) NOT NULL,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, pov_element_uuid, ref_element_uuid)
);

CREATE TABLE IF NOT EXISTS projects_elements_3d_position (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL,
	ref_element_uuid VARCHAR(36) NOT NULL,
	position_x DOUBLE,
	position_y DOUBLE,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, pov_element_uuid, ref_element_uuid)
);

CREATE TABLE IF NOT EXISTS projects_elements_3d_linked_position (
	partition_key VARCHAR(64) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL,
	ref_element_uuid VARCHAR(36) NOT NULL,
	position_x DOUBLE,
	position_y DOUBLE,
	state VARCHAR(16),
	PRIMARY KEY (partition_key, project_id, pov_element_uuid, ref_element_uuid)
);

-- the changed rows (020 Trigger* classes): the key of each row of the table after trig_
CREATE TABLE IF NOT EXISTS trig_projects_tags (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL, tag_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_buckets (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL, hash VARCHAR(1024) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_buckets_elements (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL, hash VARCHAR(1024) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_buckets_elements_tags (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL, bucket_element_hash VARCHAR(1024) NOT NULL, tag_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_buckets_elements_exclusions (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL, bucket_element_hash VARCHAR(1024) NOT NULL, share_owner_id VARCHAR(64) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_elements (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL, uuid VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_hotspots (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL, hotspot_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_hotspots_coords (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL, coords_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_hotspots_exclusions (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL, share_owner_id VARCHAR(64) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_hotspots_links (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL, bucket_hash VARCHAR(1024) NOT NULL, bucket_element_hash VARCHAR(1024) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_hotspots_tags (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	hotspot_id VARCHAR(36) NOT NULL, tag_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_elements_hotspots (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	element_uuid VARCHAR(36) NOT NULL, element_hotspot_id VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_elements_3d_shown (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL, ref_element_uuid VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_elements_3d_position (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL, ref_element_uuid VARCHAR(36) NOT NULL);
CREATE TABLE IF NOT EXISTS trig_projects_elements_3d_linked_position (partition_key VARCHAR(64) NOT NULL, project_id VARCHAR(36) NOT NULL,
	pov_element_uuid VARCHAR(36) NOT NULL, ref_element_uuid VARCHAR(36) NOT NULL);

-- upload and download (018 StorageTaskElement): name is the element's file on the remote storage, checksum and size
-- those of that file (the archive)
CREATE TABLE IF NOT EXISTS storage_task_elements (
	task_id VARCHAR(36) NOT NULL,
	project_id VARCHAR(36) NOT NULL,
	bucket_hash VARCHAR(1024) NOT NULL,
	bucket_element_hash VARCHAR(1024) NOT NULL,
	group_priority INTEGER,
	group_key VARCHAR(32),
	bucket_folder VARCHAR(1024),
	bucket_element_name VARCHAR(1024),
	mime_type VARCHAR(128),
	size BIGINT,
	init_date TIMESTAMP,
	end_date TIMESTAMP,
	state VARCHAR(16) NOT NULL,
	message CLOB,
	stack_trace CLOB,
	bucket_element_checksum VARCHAR(64),
	bucket_element_size BIGINT,
	name VARCHAR(1024),
	checksum VARCHAR(64),
	PRIMARY KEY (task_id, project_id, bucket_hash, bucket_element_hash),
	FOREIGN KEY (task_id) REFERENCES tasks (id) ON DELETE CASCADE
);

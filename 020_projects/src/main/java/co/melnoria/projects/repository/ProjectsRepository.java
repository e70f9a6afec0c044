/*
 * Declares the MyBatis mapper for projects and their buckets, elements, hotspots, tags,
 * exclusions, shares, backups and 3D views, each abstract method bound by name to a mapped
 * statement whose placeholders use the @Param names. Many reads come in pairs: a List-returning
 * form and a void overload with a trailing ResultHandler, which run one and the same statement
 * because MyBatis keys statements by method name, the handler form passing rows on one at a time
 * instead of collecting them. Several groups work through a scratch table in a fixed order:
 * declare, bulk insert, one or more parameterless merge or apply steps, then drop. Those
 * parameterless steps can only act on rows already in the database, so the sequence shares state
 * through the session and must run in that order. The nested ExclusionTarget enum and SwapScans
 * holder are parameter types for the filtered searches and the scan swap.
 */
package co.melnoria.projects.repository;

import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.BaseProjectBackup;
import co.melnoria.projects.domain.BaseProjectElement;
import co.melnoria.projects.domain.BaseProjectElementHotspot;
import co.melnoria.projects.domain.BaseProjectHotspot;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.BucketElementExclusion;
import co.melnoria.projects.domain.BucketElementPartitioned;
import co.melnoria.projects.domain.BucketElementTag;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Custom;
import co.melnoria.projects.domain.MimeGroup;
import co.melnoria.projects.domain.MimeGroupBucket;
import co.melnoria.projects.domain.MimeGroupNode;
import co.melnoria.projects.domain.MimeType;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.ProjectBackup;
import co.melnoria.projects.domain.ProjectCompany;
import co.melnoria.projects.domain.ProjectCreated;
import co.melnoria.projects.domain.ProjectElement;
import co.melnoria.projects.domain.ProjectElement3DId;
import co.melnoria.projects.domain.ProjectElement3DPosition;
import co.melnoria.projects.domain.ProjectElement3DShown;
import co.melnoria.projects.domain.ProjectElementHotspot;
import co.melnoria.projects.domain.ProjectElementNode;
import co.melnoria.projects.domain.ProjectFilter;
import co.melnoria.projects.domain.ProjectHotspot;
import co.melnoria.projects.domain.ProjectHotspotCoords;
import co.melnoria.projects.domain.ProjectHotspotExclusion;
import co.melnoria.projects.domain.ProjectHotspotLink;
import co.melnoria.projects.domain.ProjectHotspotTag;
import co.melnoria.projects.domain.ProjectLog;
import co.melnoria.projects.domain.ProjectOnlineUsedSpace;
import co.melnoria.projects.domain.ProjectOwned;
import co.melnoria.projects.domain.ProjectOwnerLog;
import co.melnoria.projects.domain.ProjectPreset;
import co.melnoria.projects.domain.ProjectShared;
import co.melnoria.projects.domain.ProjectTag;
import co.melnoria.projects.domain.ProjectVtSettings;
import co.melnoria.projects.domain.ProjectWriter;
import co.melnoria.projects.domain.Symlink;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;
import org.springframework.stereotype.Repository;

/**
 * No Java implementation appears here: MyBatis builds a proxy that runs the mapped statement named
 * after each method in this interface's namespace. Because the statement id is the method name
 * alone, an overload that differs only by a trailing ResultHandler runs the same statement as its
 * list twin, so editing that statement changes both forms at once.
 */
@Repository
public interface ProjectsRepository {

    // Generics
    void query(@Param("query") String query, ResultHandler<?> rh);

    // Project Description
    void insertProject(Project project);

    /**
     * With a single unannotated parameter, the Project itself is the parameter object, so the
     * statement names its properties directly with no prefix.
     */
    void updateProject(Project project);

    /**
     * Runs as a single-row select: no match returns null, and more than one matching row makes
     * MyBatis throw TooManyResultsException rather than pick one.
     */
    Project selectProjectDescription(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * Here the Project is bound as project next to partitionKey, so the statement must reach its
     * fields as project.x; a property moved over from updateProject's statement needs that prefix
     * added.
     */
    void updateProjectDescription(@Param("partitionKey") String partitionKey, @Param("project") Project project);

    /**
     * The whole Project is the bare parameter object, so every field the statement reads must be
     * set on it before the call, since nothing else is passed.
     */
    void changeOwnerProject(Project project);

    /**
     * Only partitionKey and the Project reach the statement, so whatever the publish writes must
     * come from the Project's fields or from the statement itself.
     */
    void publishProject(@Param("partitionKey") String partitionKey, @Param("project") Project project);

    // Project Log
    void insertProjectLog(ProjectLog projectLog);

    /**
     * Keyed by project id and a java.util.Date, which JDBC carries as a timestamp; a missing row
     * returns null and several matching rows throw TooManyResultsException.
     */
    ProjectLog selectProjectLog(@Param("projectId") String projectId, @Param("logDate") Date logDate);

    /**
     * A lone unannotated String may be referenced in the statement under any placeholder name;
     * with no rows the result is an empty list, not null.
     */
    List<ProjectLog> listProjectLog(String projectId);

    // Project
    void deleteProject(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateProjectByOwnerId(String ownerId);

    void truncateProjectByPartitionKey(@Param("partitionKey") String partitionKey);

    /**
     * Takes the same key pair as selectProjectDescription but runs its own statement, so the two
     * can fill different Project fields; null means no row matched.
     */
    Project selectProject(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    ProjectOwned selectProjectOwned(String id);

    /**
     * Boxed Boolean: if the statement yields no row the method returns null rather than throwing,
     * so a caller testing for true must guard against null before unboxing.
     */
    Boolean existsProjectByName(@Param("ownerId") String ownerId, @Param("projectName") String projectName);

    /**
     * Also a boxed Boolean with the same null-on-no-row result; the primitive boolean checks
     * further down instead throw BindingException when the statement returns nothing.
     */
    Boolean existProjects(@Param("ownerId") String ownerId);

    /**
     * Collects every matching ProjectOwned into memory at once; the overload below runs the same
     * statement without building the list.
     */
    List<ProjectOwned> listProjectsByOwnerId(String ownerId);

    /**
     * MyBatis calls the handler once per row as the result set is read and returns nothing, which
     * keeps memory flat for owners with many projects; the handler itself must keep whatever it
     * needs.
     */
    void listProjectsByOwnerId(String ownerId, ResultHandler<ProjectOwned> rh);

    /**
     * The whole id list is bound under ids; what an empty or null list does is decided by how the
     * statement expands it.
     */
    List<ProjectOwned> listProjectOwnedByIds(@Param("ids") List<String> ids);

    /**
     * Streaming twin of the list form above, sharing its statement and its ids binding.
     */
    void listProjectOwnedByIds(@Param("ids") List<String> ids, ResultHandler<ProjectOwned> rh);

    /**
     * includeShare is a primitive boolean, so the statement always receives true or false, never
     * null.
     */
    List<ProjectOwned> listProjectByOwnerIdForClient(@Param("ownerId") String ownerId, @Param("includeShare") boolean includeShare);

    /**
     * Same arguments as listProjectByOwnerIdForClient but a separate statement mapped to Project
     * rather than ProjectOwned, so fields its result mapping leaves out stay unset on the returned
     * objects.
     */
    List<Project> listProjectByOwnerIdForClientLight(@Param("ownerId") String ownerId, @Param("includeShare") boolean includeShare);

    /**
     * Boxed Boolean again, so a missing row yields null; the lone accountId is unannotated and its
     * placeholder name is free.
     */
    Boolean existsProjectsByWriterIdInProgress(String accountId);

    /**
     * Only a handler form exists; the wildcard accepts a handler typed for Project or a subtype,
     * but the objects delivered are whatever type the statement maps.
     */
    void listLocalProjects(@Param("partitionKey") String partitionKey, ResultHandler<? extends Project> rh);

    List<ProjectCreated> listProjectsByCreatorId(String accountId);

    /**
     * The Java accountId reaches the statement as creatorId, and fromDate and toDate go through as
     * given, so whether each end is inclusive is decided by the statement; the primitive int
     * return throws if the statement yields null.
     */
    int countProjectsByCreatorIdBetweenCreateDate(@Param("creatorId") String accountId, @Param("fromDate") Date fromDate, @Param("toDate") Date toDate);

    /**
     * The Java argument path is bound as folderPath, the name the statement uses.
     */
    List<Project> listProjectByFolderPath(@Param("folderPath") String path);

    // Project Owner Log
    void insertProjectOwnerLog(ProjectOwnerLog projectOwnerLog);

    /**
     * Unannotated project id; an empty list, not null, comes back when no rows match.
     */
    List<ProjectOwnerLog> listProjectOwnerLog(String projectId);

    /**
     * Primitive boolean: the statement must always produce a value, because MyBatis throws
     * BindingException on a null for a primitive return.
     */
    boolean hasUnpublishedChanges(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    // Project Writer
    void insertProjectWriter(ProjectWriter projectWriter);

    /**
     * The void return discards the affected-row count, so a caller cannot tell from this call
     * whether a writer row existed for the pair.
     */
    void deleteProjectWriter(@Param("projectId") String projectId, @Param("accountId") String accountId);

    /**
     * Keyed on companyId alone, with no project filter, so it reaches across projects.
     */
    void deleteProjectWriterByCompanyId(@Param("companyId") String companyId);

    /**
     * The owned and shared company deletes are separate statements from each other and from the
     * general form above; calling one does not run another.
     */
    void deleteProjectOwnedWriterByCompanyId(@Param("companyId") String companyId);

    void deleteProjectSharedWriterByCompanyId(@Param("companyId") String companyId);

    /**
     * Narrows the company-wide delete to a single project.
     */
    void deleteProjectWriterByProjectIdAndCompanyId(@Param("projectId") String projectId, @Param("companyId") String companyId);

    /**
     * Keyed by parentId rather than projectId, the same parameter name the share deletes further
     * down use.
     */
    void deleteProjectWriterByParentIdAndCompanyId(@Param("parentId") String parentId, @Param("companyId") String companyId);

    /**
     * Deletes by project id alone, unlike deleteProjectWriter, which also needs an account id.
     */
    void truncateProjectWriters(@Param("projectId") String projectId);

    /**
     * flag picks what to change and value is an untyped Object, so the JDBC type follows the
     * runtime class of value; a null value gives MyBatis no type to infer and falls back to its
     * configured null type, which some drivers reject.
     */
    void updateProjectWriterFlag(@Param("projectId") String projectId, @Param("accountId") String accountId, @Param("flag") ProjectWriter.Flag flag, @Param("value") Object value);

    /**
     * Owned and shared writers each have their own reset statement, and each also has a merge
     * variant, giving four company-wide resets that are separate statements.
     */
    void resetProjectOwnedWriterSaveModeByCompanyId(@Param("companyId") String companyId);

    void resetProjectSharedWriterSaveModeByCompanyId(@Param("companyId") String companyId);

    /**
     * The merge resets are distinct statements from the plain save-mode resets, so running one
     * leaves whatever the other covers unchanged.
     */
    void resetProjectOwnedWriterSaveModeMergeByCompanyId(@Param("companyId") String companyId);

    void resetProjectSharedWriterSaveModeMergeByCompanyId(@Param("companyId") String companyId);

    /**
     * Single-row lookup by project and account; null when the account has no writer row for that
     * project.
     */
    ProjectWriter selectProjectWriter(@Param("projectId") String projectId, @Param("accountId") String accountId);

    List<ProjectWriter> listProjectWriters(@Param("projectId") String projectId);

    /**
     * The argument is bound as ownerId, so the statement filters on that name rather than on a
     * company id parameter.
     */
    List<ProjectWriter> listProjectWriterByCompanyId(@Param("ownerId") String ownerId);

    /**
     * All project ids arrive as one list under ids.
     */
    List<ProjectWriter> listProjectWriterByProjectIds(@Param("ids") List<String> ids);

    /**
     * Primitive boolean, so the statement must return a value even when the project has no
     * writers, or the call throws.
     */
    boolean existsProjectWriters(@Param("projectId") String projectId);

    /**
     * Answers for one account on one project; like the other primitive checks, a missing value
     * throws instead of reading as false.
     */
    boolean isProjectOwnerAndWriterByAccountId(@Param("projectId") String projectId, @Param("accountId") String accountId);

    // Project Backup
    void insertProjectBackup(BaseProjectBackup projectBackup);

    /**
     * The whole BaseProjectBackup is the parameter object, so the statement takes the key from its
     * properties; only those it references need to be set.
     */
    void deleteProjectBackup(BaseProjectBackup projectBackup);

    /**
     * Same key as selectProjectBackup but mapped to the base type by a separate statement, so it
     * can fill fewer fields.
     */
    BaseProjectBackup selectProjectBackupBase(@Param("projectId") String projectId, @Param("timestamp") Date timestamp);

    ProjectBackup selectProjectBackup(@Param("projectId") String projectId, @Param("timestamp") Date timestamp);

    List<ProjectBackup> listProjectBackup(@Param("projectId") String projectId);

    /**
     * retention is a primitive int passed straight to the statement, which decides which backups
     * fall outside it; zero or negative values are not rejected here.
     */
    List<ProjectBackup> listProjectBackupToDelete(@Param("projectId") String projectId, @Param("retention") int retention);

    /**
     * Checks for a backup tied to the exact checkinDate, carried to JDBC as a timestamp.
     */
    boolean existsProjectBackupByCheckinDate(@Param("projectId") String projectId, @Param("checkinDate") Date checkinDate);

    // Project VT Settings
    void insertProjectVtSettings(@Param("partitionKey") String partitionKey, @Param("settings") ProjectVtSettings projectVtSettings);

    /**
     * The settings are bound as settings beside partitionKey, so the statement reads them as
     * settings.x.
     */
    void updateProjectVtSettings(@Param("partitionKey") String partitionKey, @Param("settings") ProjectVtSettings projectVtSettings);

    /**
     * Single-row read per project; null when none is stored.
     */
    ProjectVtSettings selectProjectVtSettings(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void deleteProjectVtSettings(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    // Project Storage
    void declareProjectOnlineUsedSpaceTempTable();

    /**
     * Last step of the used-space refresh: once the scratch table is dropped its rows are gone, so
     * mergeProjectOnlineUsedSpace must already have run.
     */
    void dropProjectOnlineUsedSpaceTempTable();

    /**
     * Loads the computed rows, bound as list, into the table created by
     * declareProjectOnlineUsedSpaceTempTable; it needs that declare to have run first in the same
     * session.
     */
    void bulkInsertProjectOnlineUsedSpaceTemp(@Param("list") List<ProjectOnlineUsedSpace> projectOnlineUsedSpaces);

    /**
     * Takes no arguments, so it can act only on rows already in the database, namely those loaded
     * by the bulk insert above; it belongs after that insert and before the drop.
     */
    void mergeProjectOnlineUsedSpace();

    /**
     * Given only ownerId, so what it marks is decided entirely by the statement.
     */
    void obsoleteProjectOnlineUsedSpace(@Param("ownerId") String ownerId);

    /**
     * The int is the number of rows the delete touched, zero when the project had none.
     */
    int deleteProjectOnlineUsedSpace(@Param("projectId") String projectId);

    /**
     * Same affected-row count as deleteProjectOnlineUsedSpace, scoped to every row for one owner.
     */
    int deleteProjectOnlineUsedSpaceByOwnerId(@Param("ownerId") String ownerId);

    List<ProjectOnlineUsedSpace> listProjectOnlineUsedSpaceByOwnerId(@Param("ownerId") String ownerId);

    /**
     * The Java list projectIds is bound as ids.
     */
    List<ProjectOnlineUsedSpace> listProjectOnlineUsedSpaceByProjectIds(@Param("ids") List<String> projectIds);

    // Bucket
    void insertBucket(@Param("partitionKey") String partitionKey, @Param("bucket") Bucket bucket);

    /**
     * A second single-bucket insert, separate from insertBucket; both bind the bucket as bucket
     * beside partitionKey, so their statements read the same property paths.
     */
    void insertBucketMerge(@Param("partitionKey") String partitionKey, @Param("bucket") Bucket bucket);

    /**
     * The bucket list is bound as list with one partitionKey applied to all of it.
     */
    void bulkInsertBucket(@Param("partitionKey") String partitionKey, @Param("list") List<Bucket> buckets);

    /**
     * The Bucket.BucketId key object is bound as bucketId, so the statement reads its parts as
     * bucketId.x.
     */
    Bucket selectBucket(@Param("partitionKey") String partitionKey, @Param("bucketId") Bucket.BucketId bucketId);

    /**
     * The ci flag is a primitive boolean handed to the statement unchanged, so it is always set.
     */
    boolean existsBucket(@Param("partitionKey") String partitionKey, @Param("bucketId") Bucket.BucketId bucketId, @Param("ci") boolean ci);

    /**
     * Primitive boolean; besides the bucket key the statement receives exclusionId, passed through
     * as the many read methods here pass it.
     */
    boolean isBucketEmpty(@Param("partitionKey") String partitionKey, @Param("bucketId") Bucket.BucketId bucketId, @Param("exclusionId") String exclusionId);

    /**
     * List and handler forms of one statement over a project's buckets.
     */
    List<Bucket> listBuckets(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void listBuckets(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, ResultHandler<? extends Bucket> rh);

    /**
     * hashes is bound as a list and type as a Bucket.Type enum; MyBatis's default handling binds
     * an enum by its name, so renaming a constant changes what the statement compares.
     */
    List<Bucket> listBucketsByHashes(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hashes") List<String> hashes, @Param("type") Bucket.Type bucketType);

    void listBucketsByHashes(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hashes") List<String> hashes, @Param("type") Bucket.Type bucketType, ResultHandler<? extends Bucket> rh);

    /**
     * The available and project listings take the same three arguments but run different
     * statements.
     */
    List<Bucket> listBucketsAvailable(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    List<Bucket> listBucketsProject(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    /**
     * bucketType is an enum bound by name under the default handler, and analysisId and
     * exclusionId are plain strings handed to the statement as given.
     */
    List<MimeGroupBucket> listMimeGroupBuckets(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketType") Bucket.Type bucketType, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId);

    void listMimeGroupBuckets(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketType") Bucket.Type bucketType, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId, ResultHandler<MimeGroupBucket> rh);

    /**
     * Takes only projectId, with no partitionKey, unlike the regular bucket writes.
     */
    void insertDummyBuckets(@Param("projectId") String projectId);

    // Mime Group
    List<MimeGroup> listMimeGroup();

    /**
     * Handler form of listMimeGroup; neither form takes any filter.
     */
    void listMimeGroup(ResultHandler<? extends MimeGroup> rh);

    /**
     * The project and element mime group listings share their arguments but are separate
     * statements.
     */
    List<MimeGroup> listMimeGroupProject(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    List<MimeGroup> listMimeGroupElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    // Mime Type
    List<MimeType> listMimeType();

    List<MimeType> listMimeTypeProject(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    // Bucket Element
    void insertBucketElement(@Param("partitionKey") String partitionKey, @Param("item") BucketElement bucketElement);

    /**
     * The element list is bound as list with one partitionKey for all of it.
     */
    void bulkInsertBucketElement(@Param("partitionKey") String partitionKey, @Param("list") List<BucketElement> bucketElements);

    /**
     * The element is bound as belem, so the statement reads its fields as belem.x.
     */
    void updateBucketElement(@Param("partitionKey") String partitionKey, @Param("belem") BucketElement bucketElement);

    /**
     * A separate statement over the same belem binding, so updateBucketElement does not run it.
     */
    void updateBucketElementTruviewMarkup(@Param("partitionKey") String partitionKey, @Param("belem") BucketElement bucketElement);

    /**
     * The BucketElementId is bound as scanId here, not belemId as in most element methods, and the
     * Symlink object as symlink.
     */
    void updateBucketElementTruviewSymlink(@Param("partitionKey") String partitionKey, @Param("scanId") BaseBucketElement.BucketElementId bucketElementId, @Param("symlink") Symlink symlink);

    /**
     * The element key is bound as id here and the Coords object as coords.
     */
    void updateBucketElementTruviewCoords(@Param("partitionKey") String partitionKey, @Param("id") BaseBucketElement.BucketElementId bucketElementId, @Param("coords") Coords coords);

    void deleteBucketElement(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    /**
     * The element key arrives as belemId alongside exclusionId.
     */
    List<BucketElement> listBucketElement(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId, @Param("exclusionId") String exclusionId);

    void listBucketElement(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId, @Param("exclusionId") String exclusionId, ResultHandler<? extends BucketElement> rh);

    /**
     * mimeTypes is a list of plain strings; what an empty list does is up to the statement.
     */
    List<BucketElement> listBucketElementByBucketAndNameAndMimeType(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketHash") String bucketHash, @Param("name") String name, @Param("mimeTypes") List<String> mimeTypes, @Param("exclusionId") String exclusionId);

    /**
     * Returns only element keys, not full elements, which is lighter when callers just need ids.
     */
    List<BaseBucketElement.BucketElementId> listBucketElementIdAll(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listBucketElementIdAll(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<BaseBucketElement.BucketElementId> rh);

    /**
     * Handler-only search: notags and noexclusions are primitive booleans and so always set, while
     * the lists and strings may arrive as null, and exclusionTarget reaches the statement by name
     * under the default enum handler.
     */
    void searchBucketElementHotspotLink(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("notags") boolean notags, @Param("tags") List<String> tagIds,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusionIds,
            @Param("buckets") List<String> bucketHashes, @Param("mimeGroups") List<String> mimeGroupKeys, @Param("name") String name, @Param("exclusionId") String exclusionId, ResultHandler<? extends BucketElement> rh);

    /**
     * Unlike most element reads it takes no partitionKey, and the Java scanId is bound as uuid;
     * results map to BucketElementPartitioned.
     */
    List<BucketElementPartitioned> listBucketElementByScanId(@Param("uuid") String scanId);

    void listBucketElementByScanId(@Param("uuid") String scanId, ResultHandler<? extends BucketElementPartitioned> rh);

    List<BucketElement> listBucketElementByMimeType(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("mimeType") String mimeType, @Param("exclusionId") String exclusionId);

    void listBucketElementByMimeType(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("mimeType") String mimeType, @Param("exclusionId") String exclusionId, ResultHandler<? extends BucketElement> rh);

    List<BucketElement> listBucketElementByIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<BaseBucketElement.BucketElementId> bucketElementIds);

    void listBucketElementByIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<BaseBucketElement.BucketElementId> bucketElementIds, ResultHandler<? extends BucketElement> rh);

    List<BucketElement> listBucketElementUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listBucketElementUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<? extends BucketElement> rh);

    List<BucketElement> listBucketElementNotUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listBucketElementNotUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<? extends BucketElement> rh);

    /**
     * Each row arrives as a column-to-value map, so the keys are the statement's column labels and
     * the values whatever types JDBC returns for them; renaming a column in the statement changes
     * the keys callers read.
     */
    List<Map<String, Object>> countBucketElementUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    /**
     * Passes each such map to the handler as it is read instead of collecting them.
     */
    void countBucketElementUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<Map<String, Object>> rh);

    /**
     * Primitive boolean for a single element key, with no exclusionId.
     */
    boolean isBucketElementUsed(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    /**
     * Same map-per-row result shape as countBucketElementUsed, from a separate statement.
     */
    List<Map<String, Object>> countBucketElementInTree(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void countBucketElementInTree(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<Map<String, Object>> rh);

    /**
     * The list form binds a Symlink object under symlink.
     */
    List<BucketElement> listBucketElementBySymlink(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("symlink") Symlink symlink, @Param("exclusionId") String exclusionId);

    /**
     * The handler form binds a String under the same name symlink; since both overloads run one
     * statement, its expressions receive whichever of the two types the caller passes.
     */
    void listBucketElementBySymlink(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("symlink") String symlink, @Param("exclusionId") String exclusionId, ResultHandler<BucketElement> rh);

    List<BucketElement> listBucketElementSymlinked(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listBucketElementSymlinked(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<BucketElement> rh);

    /**
     * bucketHash, groupKey, analysisId and exclusionId are plain strings beside partitionKey; how
     * each narrows the elements is set in the statement.
     */
    List<BucketElement> listMimeGroupBucketElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketHash") String bucketHash, @Param("groupKey") String groupKey,
            @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId);

    /**
     * Single-row read by element key; null when absent, and TooManyResultsException if the key
     * matches several rows.
     */
    BucketElement selectBucketElement(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    /**
     * Micro here and Light below read the same key through their own statements, so which
     * BucketElement fields get filled differs by method.
     */
    BucketElement selectBucketElementMicro(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    List<BucketElement> listBucketElementMicroWithBucket(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId, @Param("exclusionId") String exclusionId);

    List<BucketElement> listBucketElementMicroWithTagsByIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<BaseBucketElement.BucketElementId> bucketElementIds);

    BucketElement selectBucketElementLight(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    /**
     * Reaches a bucket element from a project element key bound as pelemId.
     */
    BucketElement selectBucketElementByElementUuid(@Param("partitionKey") String partitionKey, @Param("pelemId") BaseProjectElement.ProjectElementId projectElementId);

    BucketElement selectBucketElementMicroByElementUuid(@Param("partitionKey") String partitionKey, @Param("pelemId") BaseProjectElement.ProjectElementId projectElementId);

    /**
     * Takes both exclusionId and the ci flag; the primitive boolean return needs the statement to
     * yield a value.
     */
    boolean existsBucketElement(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId, @Param("exclusionId") String exclusionId, @Param("ci") boolean ci);

    /**
     * Only projectId is passed, with no partitionKey.
     */
    void insertDummyBucketElements(@Param("projectId") String projectId);

    /**
     * Applies one Custom value to every element key in beids in a single call.
     */
    void bulkUpdateBucketElementCustom(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("custom") Custom custom, @Param("beids") List<BaseBucketElement.BucketElementId> bucketElementIds);

    // Bucket Element Exclusion
    void bulkInsertBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("list") List<BucketElementExclusion> bucketElementExclusions);

    /**
     * First step of the exclusion sync: the scratch table must exist before
     * bulkInsertBucketElementExclusionTemp loads it.
     */
    void declareBucketElementExclusionTempTable();

    /**
     * Final step; the merge and delete steps need the scratch rows, so they must run before this
     * drop.
     */
    void dropBucketElementExclusionTempTable();

    /**
     * Loads the exclusions, bound as list, with one partitionKey applied to all of them.
     */
    void bulkInsertBucketElementExclusionTemp(@Param("partitionKey") String partitionKey, @Param("list") List<BucketElementExclusion> bucketElementExclusions);

    /**
     * Parameterless, so it works only from rows already loaded by the temp insert and must follow
     * it.
     */
    void mergeBucketElementExclusion();

    /**
     * Also parameterless, reading database state left by the earlier steps of the same sequence.
     */
    void insertBucketElementExclusionForScanWithSymlink();

    void insertBucketElementExclusionToSymlink();

    /**
     * Parameterless delete counterpart of mergeBucketElementExclusion, likewise dependent on the
     * loaded scratch rows.
     */
    void mergeDeleteBucketElementExclusion();

    void deleteBucketElementExclusionForScanWithSymlink();

    void deleteBucketElementExclusionToSymlink();

    /**
     * Removes exclusions for each element key in list within one project.
     */
    void bulkDeleteBucketElementExclusionAll(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<BaseBucketElement.BucketElementId> bucketElementIds);

    /**
     * Keyed by project and shareOwnerId, with no partitionKey.
     */
    void deleteBucketElementExclusionByShareOwnerId(@Param("projectId") String projectId, @Param("shareOwnerId") String shareOwnerId);

    /**
     * The cloud check scopes by accountId; the local check below uses partitionKey instead, with
     * the same three other keys.
     */
    boolean existsCloudBucketElementExclusion(@Param("accountId") String accountId, @Param("projectId") String projectId, @Param("bucketHash") String bucketHash, @Param("bucketElementHash") String bucketElementHash);

    boolean existsLocalBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketHash") String bucketHash, @Param("bucketElementHash") String bucketElementHash);

    /**
     * Single String result; null when no row matches, and more than one row throws
     * TooManyResultsException.
     */
    String selectCloudExclusionId(@Param("accountId") String accountId, @Param("projectId") String projectId);

    String selectLocalExclusionId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    List<BucketElementExclusion> listBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    List<BucketElementExclusion> listBucketElementExclusionByBucketElementIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<BaseBucketElement.BucketElementId> bucketElementIds);

    /**
     * Filters by exclusion ids, where the previous method filters by element keys.
     */
    List<BucketElementExclusion> listBucketElementExclusionByExclusionIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<String> exclusionIds);

    // Project Element
    void bulkInsertProjectElement(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectElement> projectElements);

    /**
     * Starts the placeholder sequence: declare, load with placeholderInsertTempTable, apply with
     * placeholderMergeProjectElementTemp, then placeholderDropTempTable.
     */
    void placeholderDeclareTempTable();

    void placeholderDropTempTable();

    /**
     * Loads ProjectElement rows bound as list with one partitionKey.
     */
    void placeholderInsertTempTable(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectElement> projectElements);

    /**
     * Parameterless merge, so it depends entirely on rows loaded earlier in the same session.
     */
    void placeholderMergeProjectElementTemp();

    /**
     * The swap variant follows the same declare, insert, apply, drop order with its own scratch
     * table and takes BaseProjectElement rows.
     */
    void placeholderSwapDeclareTempTable();

    void placeholderSwapDropTempTable();

    void placeholderSwapInsertTempTable(@Param("partitionKey") String partitionKey, @Param("list") List<BaseProjectElement> baseProjectElements);

    /**
     * Parameterless, applying only the rows loaded by placeholderSwapInsertTempTable.
     */
    void placeholderSwapProjectElementTemp();

    /**
     * The Java parentUuid is bound as uuid, and name is matched under that parent as the statement
     * defines.
     */
    boolean existsProjectElementPlaceholderByName(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuid") String parentUuid, @Param("name") String name);

    /**
     * Starts the scan swap: swapScansInsertTempTable fills the scratch table from SwapScans pairs,
     * and the parameterless steps below read it before the drop.
     */
    void swapScansDeclareTempTable();

    void swapScansDropTempTable();

    /**
     * Each SwapScans supplies its from and to values as properties read by the statement, while
     * partitionKey and projectId apply to every row in the list.
     */
    void swapScansInsertTempTable(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<SwapScans> swapScans);

    /**
     * The two merges run in opposite directions; both take no arguments and read only the loaded
     * pairs.
     */
    void swapScansMergeFromTo();

    void swapScansMergeToFrom();

    /**
     * Custom values, tags and exclusions each get their own parameterless statements, so a caller
     * that skips one leaves that data as it was.
     */
    void swapScansUpdateCustom();

    void swapScansTruncateTags();

    void swapScansTruncateExclusions();

    void swapScansInsertTags();

    void swapScansInsertExclusions();

    /**
     * The unannotated ProjectElementId is itself the parameter object, so the statement reads its
     * properties with no prefix.
     */
    void insertRootProjectElement(BaseProjectElement.ProjectElementId projectElementId);

    /**
     * Deletes the listed uuids within one project.
     */
    void bulkDeleteProjectElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuids") List<String> uuids);

    /**
     * The project, partition and owner truncates are three separate statements with widening
     * scope; none calls another.
     */
    void truncateProjectElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateProjectElementByPartitionKey(@Param("partitionKey") String partitionKey);

    void truncateProjectElementByOwnerId(@Param("ownerId") String ownerId);

    /**
     * exchange and move both bind the element as pelem but run separate statements.
     */
    void exchangeProjectElement(@Param("partitionKey") String partitionKey, @Param("pelem") ProjectElement projectElement);

    void moveProjectElement(@Param("partitionKey") String partitionKey, @Param("pelem") ProjectElement projectElement);

    /**
     * Each single-field update here binds a BaseProjectElement as pelem; only the properties its
     * own statement references need to be set.
     */
    void updateProjectElementLocation(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    void updateProjectElementAxisDegree(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    void updateProjectElementAxisPoint(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    void updateProjectElementMarkerArrow(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    void updateProjectElementMarkerDegree(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    void updateProjectElementNorthOffsetDegree(@Param("partitionKey") String partitionKey, @Param("pelem") BaseProjectElement baseProjectElement);

    /**
     * Bulk move follows the scratch-table order: declare, load with moveProjectElementsInsertTemp,
     * apply with moveProjectElements, then drop.
     */
    void moveProjectElementsDeclareTemp();

    void moveProjectElementsDropTemp();

    void moveProjectElementsInsertTemp(@Param("partitionKey") String partitionKey, @Param("list") List<BaseProjectElement> pelems);

    /**
     * Parameterless, so it moves exactly what the temp insert loaded and nothing else.
     */
    void moveProjectElements();

    /**
     * Acts on the listed uuids within one project.
     */
    void unlocateProjectElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuids") List<String> uuids);

    /**
     * Parameterless, so the rows it resets are chosen by database state rather than by arguments.
     */
    void resetCustomLocationProjectElement();

    /**
     * The locate sequence uses the same declare, insert, apply, drop order as the move sequence,
     * with its own statements.
     */
    void locateProjectElementDeclareTemp();

    void locateProjectElementDropTemp();

    void locateProjectElementInsertTemp(@Param("partitionKey") String partitionKey, @Param("list") List<BaseProjectElement> pelems);

    void locateProjectElement();

    // Project Preset
    void insertProjectPreset(@Param("partitionKey") String partitionKey, @Param("preset") ProjectPreset projectPreset);

    /**
     * The presets are bound as presets rather than list.
     */
    void bulkInsertProjectPreset(@Param("partitionKey") String partitionKey, @Param("presets") List<ProjectPreset> presets);

    void updateProjectPreset(@Param("partitionKey") String partitionKey, @Param("preset") ProjectPreset projectPreset);

    /**
     * The Java projectPresetId reaches the statement as id.
     */
    void deleteProjectPreset(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("id") String projectPresetId);

    ProjectPreset selectProjectPreset(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("id") String presetId);

    /**
     * type is an object and may be null; what a null type selects is decided by the statement.
     */
    List<ProjectPreset> listProjectPreset(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("type") ProjectPreset.Type type);

    // Project Filter
    void insertDummyProjectFilter(@Param("projectId") String projectId);

    /**
     * The filter is bound as filter beside partitionKey.
     */
    void insertProjectFilter(@Param("partitionKey") String partitionKey, @Param("filter") ProjectFilter projectFilter);

    void updateProjectFilter(@Param("partitionKey") String partitionKey, @Param("filter") ProjectFilter projectFilter);

    /**
     * Single-row read per project; null when no filter is stored.
     */
    ProjectFilter selectProjectFilter(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void deleteProjectFilter(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    // Project Element Node
    boolean existsUnlocatedNodes(@Param("partitionKey") String partitionKey, @Param("pei") BaseProjectElement.ProjectElementId projectElementId, @Param("exclusionId") String exclusionId);

    /**
     * onlyLevel is a boxed Boolean, so it can reach the statement as null as well as true or
     * false.
     */
    List<ProjectElementNode> listProjectElementNode(@Param("partitionKey") String partitionKey, @Param("pei") BaseProjectElement.ProjectElementId projectElementId, @Param("onlyLevel") Boolean onlyLevel,
            @Param("exclusionId") String exclusionId);

    void listProjectElementNode(@Param("partitionKey") String partitionKey, @Param("pei") BaseProjectElement.ProjectElementId projectElementId, @Param("onlyLevel") Boolean onlyLevel, @Param("exclusionId") String exclusionId,
            ResultHandler<? extends ProjectElementNode> rh);

    List<ProjectElementNode> listProjectElementNodeByIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuids") List<String> uuids);

    /**
     * Finds the nodes tied to one bucket element key; no exclusionId is passed here.
     */
    List<ProjectElementNode> listProjectElementNodeByBucketElementId(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId);

    List<ProjectElementNode> listProjectElementNodeByHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId,
            @Param("exclusionId") String exclusionId);

    void listProjectElementNodeByHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("exclusionId") String exclusionId,
            ResultHandler<? extends ProjectElementNode> rh);

    /**
     * mgbs carries MimeGroupBucket objects whose properties the statement reads per item, while
     * the primitive notags and noexclusions flags are always set.
     */
    List<ProjectElementNode> listProjectElementNodeFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid, @Param("notags") boolean notags,
            @Param("tags") List<String> tags, @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions,
            @Param("exclusions") List<String> exclusions, @Param("mgbs") List<MimeGroupBucket> mimeGroupBuckets, @Param("name") String name, @Param("exclusionId") String exclusionId);

    void listProjectElementNodeFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid, @Param("notags") boolean notags,
            @Param("tags") List<String> tags, @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions,
            @Param("exclusions") List<String> exclusions, @Param("mgbs") List<MimeGroupBucket> mimeGroupBuckets, @Param("name") String name, @Param("exclusionId") String exclusionId,
            ResultHandler<? extends ProjectElementNode> rh);

    /**
     * Node, parent and root each have their own single-row statement; a missing row returns null.
     */
    ProjectElementNode selectProjectElementNode(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuid") String uuid);

    ProjectElementNode selectProjectElementParentNode(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuid") String uuid);

    ProjectElementNode selectProjectElementRootNode(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * Handler-only tree read taking the same arguments as listProjectElementNode.
     */
    void listProjectElementTree(@Param("partitionKey") String partitionKey, @Param("pei") BaseProjectElement.ProjectElementId projectElementId, @Param("onlyLevel") Boolean onlyLevel, @Param("exclusionId") String exclusionId,
            ResultHandler<? extends ProjectElementNode> rh);

    /**
     * Parent ids come as a Set, so duplicates are gone before binding, and iteration order follows
     * the caller's Set implementation.
     */
    List<BaseProjectElement> listBaseProjectElementTreeByParentIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuids") Set<String> uuids);

    /**
     * Walks from one uuid and returns BaseProjectElement rows in the order the statement yields.
     */
    List<BaseProjectElement> listBaseProjectElementTreeReverseByUuid(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuid") String uuid);

    /**
     * Returns plain uuid strings reached from the listed starting uuids.
     */
    List<String> listRecursiveProjectElementId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("uuids") List<String> uuids, @Param("exclusionId") String exclusionId);

    List<String> listRecursiveProjectElementIdByBucketElementId(@Param("partitionKey") String partitionKey, @Param("belemId") BaseBucketElement.BucketElementId bucketElementId, @Param("exclusionId") String exclusionId);

    List<MimeGroupNode> listMimeGroupNodeStatistics(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid, @Param("exclusionId") String exclusionId);

    void listMimeGroupNodeStatistics(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid, @Param("exclusionId") String exclusionId,
            ResultHandler<? extends MimeGroupNode> rh);

    // Project Element 3D
    void insertProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("shown") ProjectElement3DShown projectElement3DShown);

    void deleteProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    /**
     * Deletes shown rows for one point-of-view uuid and a list of reference uuids.
     */
    void bulkDeleteProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid,
            @Param("refElementUuids") List<String> refElementUuids);

    /**
     * The long result is the affected-row count, zero when nothing under the parent matched.
     */
    long bulkDeleteLeyerProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    List<ProjectElement3DShown> listProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    List<ProjectElement3DShown> listProjectElement3DShownByParent(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    List<ProjectElement3DShown> listProjectElement3DShownByPov(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid);

    /**
     * Shown sync order: declare, load with insertProjectElement3DShownTemp, apply with
     * mergeProjectElement3DShownTemp, then drop.
     */
    void declareProjectElement3DShownTemp();

    void dropProjectElement3DShownTemp();

    /**
     * Loads a row set built from one pov uuid and the reference uuid list rather than from entity
     * objects.
     */
    void insertProjectElement3DShownTemp(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid,
            @Param("refElementUuids") List<String> refElementUuids);

    /**
     * Parameterless, so it merges only rows loaded into the scratch table earlier in the session.
     */
    void mergeProjectElement3DShownTemp();

    /**
     * Position rows are bound as position beside partitionKey.
     */
    void insertProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("position") ProjectElement3DPosition projectElement3DPosition);

    void updateProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("position") ProjectElement3DPosition projectElement3DPosition);

    void deleteProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    void bulkDeleteProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid,
            @Param("refElementUuids") List<String> refElementUuids);

    /**
     * Returns the affected-row count as a long, zero when nothing matched.
     */
    long bulkDeleteLeyerProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    /**
     * Single-row read; null when absent, TooManyResultsException if the key matches several rows.
     */
    ProjectElement3DPosition selectProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    List<ProjectElement3DPosition> listProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    List<ProjectElement3DPosition> listProjectElement3DPositionByParent(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    List<ProjectElement3DPosition> listProjectElement3DPositionByPov(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid);

    // Project Element 3D - Linked Position
    void insertProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("position") ProjectElement3DPosition projectElement3DPosition);

    /**
     * Linked positions reuse ProjectElement3DPosition but have their own statements, distinct from
     * the plain position ones above.
     */
    void updateProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("position") ProjectElement3DPosition projectElement3DPosition);

    void deleteProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    void bulkDeleteProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid,
            @Param("refElementUuids") List<String> refElementUuids);

    /**
     * Returns the affected-row count as a long, like the other layer deletes.
     */
    long bulkDeleteLeyerProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    ProjectElement3DPosition selectProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    List<ProjectElement3DPosition> listProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("id") ProjectElement3DId projectElement3DId);

    List<ProjectElement3DPosition> listProjectElement3DLinkedPositionByParent(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("parentUuid") String parentUuid);

    List<ProjectElement3DPosition> listProjectElement3DLinkedPositionByPov(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("povElementUuid") String povElementUuid);

    // Rename
    void renameUpdateProjectElementName(@Param("partitionKey") String partitionKey, @Param("peid") BaseProjectElement.ProjectElementId projectElementId, @Param("newName") String newName);

    /**
     * Only the old element key is passed; the new key plays no part in this step.
     */
    void renameResetBucketElementSymlink(@Param("partitionKey") String partitionKey, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    /**
     * Repoints scan symlinks from the key bound as scanId to newId, limited to the listed
     * scanTypes.
     */
    void renameUpdateBucketElementScanSymlink(@Param("partitionKey") String partitionKey, @Param("scanId") BaseBucketElement.BucketElementId bucketElementId, @Param("newId") BaseBucketElement.BucketElementId newBucketElementId,
            @Param("scanTypes") List<String> scanTypes);

    /**
     * Takes both keys while its delete partner takes only oldId, so the delete belongs after this
     * insert.
     */
    void renameInsertBucketElementTag(@Param("partitionKey") String partitionKey, @Param("newId") BaseBucketElement.BucketElementId newBucketElementId, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    void renameDeleteBucketElementTag(@Param("partitionKey") String partitionKey, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    /**
     * Insert half of the exclusion move, paired with renameDeleteBucketElementExclusion, which
     * takes only oldId.
     */
    void renameInsertBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("newId") BaseBucketElement.BucketElementId newBucketElementId, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    void renameDeleteBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    /**
     * Insert half of the hotspot link move, paired with renameDeleteProjectHotspotLink.
     */
    void renameInsertProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("newId") BaseBucketElement.BucketElementId newBucketElementId, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    void renameDeleteProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId);

    /**
     * Moves project elements from oldId to newId and sets newName in one statement.
     */
    void renameUpdateProjectElement(@Param("partitionKey") String partitionKey, @Param("newId") BaseBucketElement.BucketElementId newBucketElementId, @Param("oldId") BaseBucketElement.BucketElementId oldBucketElementId, @Param("newName") String newName);

    /**
     * Element rename order: declare, load under list, apply with
     * renameProjectElementMergeTempTable, then drop.
     */
    void renameProjectElementDeclareTempTable();

    void renameProjectElementDropTempTable();

    void renameProjectElementInsertTempTable(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectElement> projectElements);

    /**
     * Parameterless, applying only the rows loaded by renameProjectElementInsertTempTable.
     */
    void renameProjectElementMergeTempTable();

    /**
     * Returns uuid strings; an empty list means the statement found none.
     */
    List<String> renameProjectElementListDuplicatePlaceholders(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * Folder rename works on Bucket.BucketId keys rather than element keys.
     */
    void renameFolderUpdateProjectElement(@Param("partitionKey") String partitionKey, @Param("newId") Bucket.BucketId newBucketId, @Param("oldId") Bucket.BucketId oldBucketId);

    /**
     * The ids list holds element ids as strings, narrowing the folder-level copy to those
     * elements.
     */
    void renameFolderInsertProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("newId") Bucket.BucketId newBucketId, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderDeleteProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderInsertBucketElementTag(@Param("partitionKey") String partitionKey, @Param("newId") Bucket.BucketId newBucketId, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderDeleteBucketElementTag(@Param("partitionKey") String partitionKey, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderInsertBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("newId") Bucket.BucketId newBucketId, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderDeleteBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    void renameFolderResetBucketElementSymlink(@Param("partitionKey") String partitionKey, @Param("oldId") Bucket.BucketId oldBucketId, @Param("ids") List<String> bucketElementIds);

    /**
     * Takes scanBucketHash plus separate panoTypes and scanTypes lists, so both kinds go through
     * one call.
     */
    void renameFolderUpdateBucketElementScanSymlink(@Param("partitionKey") String partitionKey, @Param("newId") Bucket.BucketId newBucketId, @Param("scanBucketHash") String scanBucketHash,
            @Param("panoTypes") List<String> panoTypes, @Param("scanTypes") List<String> scanTypes, @Param("ids") List<String> bucketElementIds);

    /**
     * Removes the listed element ids from the given bucket hash within one project.
     */
    void renameFolderDeleteOldBucketElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("bucketHash") String bucketHash,
            @Param("ids") List<String> bucketElementIds);

    // Project Hotspot
    void insertProjectHotspot(@Param("partitionKey") String partitionKey, @Param("hotspot") BaseProjectHotspot baseProjectHotspot);

    /**
     * The hotspot is bound as hotspot beside partitionKey.
     */
    void updateProjectHotspot(@Param("partitionKey") String partitionKey, @Param("hotspot") BaseProjectHotspot baseProjectHotspot);

    /**
     * A separate statement from updateProjectHotspot that takes the same object binding.
     */
    void renameProjectHotspot(@Param("partitionKey") String partitionKey, @Param("hotspot") BaseProjectHotspot baseProjectHotspot);

    void deleteProjectHotspot(@Param("partitionKey") String partitionKey, @Param("id") ProjectHotspot.ProjectHotspotId projectHotspotId);

    void bulkDeleteProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds);

    /**
     * Keyed by ProjectHotspotId plus exclusionId; null when absent.
     */
    ProjectHotspot selectProjectHotspot(@Param("partitionKey") String partitionKey, @Param("id") ProjectHotspot.ProjectHotspotId projectHotspotId, @Param("exclusionId") String exclusionId);

    /**
     * A single-row lookup by title, so two hotspots sharing a title in one project make MyBatis
     * throw TooManyResultsException.
     */
    ProjectHotspot selectProjectHotspotByTitle(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("title") String title, @Param("exclusionId") String exclusionId);

    List<ProjectHotspot> listProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<ProjectHotspot> rh);

    /**
     * Same arguments as listProjectHotspot but mapped to the base type by its own statement.
     */
    List<BaseProjectHotspot> listBaseProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listBaseProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<BaseProjectHotspot> rh);

    List<ProjectHotspot> listProjectHotspotByIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds, @Param("exclusionId") String exclusionId);

    /**
     * Element uuids come as a Set, so duplicates are removed before binding.
     */
    List<ProjectHotspot> listProjectHotspotByElementUuids(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuids") Set<String> elementUuids,
            @Param("exclusionId") String exclusionId);

    /**
     * updateType is a BaseProjectHotspot.UpdateType enum bound by name under the default handler;
     * title is passed as given.
     */
    List<ProjectHotspot> listProjectHotspotFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("title") String title, @Param("updateType") BaseProjectHotspot.UpdateType updateType, @Param("exclusionId") String exclusionId);

    void listProjectHotspotFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("title") String title, @Param("updateType") BaseProjectHotspot.UpdateType updateType, @Param("exclusionId") String exclusionId, ResultHandler<ProjectHotspot> rh);

    // Project Hotspot Coords
    void insertProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("coords") ProjectHotspotCoords projectHotspotCoords);

    /**
     * The coords list is bound as list with one partitionKey.
     */
    void bulkInsertProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectHotspotCoords> projectHotspotCoordsList);

    void updateProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("coords") ProjectHotspotCoords projectHotspotCoords);

    /**
     * Deletes one coords row addressed by its four-part key.
     */
    void deleteProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("coordsId") String coordsId);

    /**
     * Deletes by the keys carried inside each listed coords object.
     */
    void bulkDeleteProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectHotspotCoords> projectHotspotCoordsList);

    /**
     * The Java hotspotIds reaches the statement as hids.
     */
    void bulkDeleteProjectHotspotCoordsByHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hids") List<String> hotspotIds);

    void bulkDeleteProjectHotspotCoordsByCoordsIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("coordsIds") List<String> coordsIds);

    /**
     * Single-row read by the same four-part key; null when absent.
     */
    ProjectHotspotCoords selectProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("coordsId") String coordsId);

    List<ProjectHotspotCoords> listProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId);

    /**
     * Primitive boolean, so the statement must always yield a value.
     */
    boolean existsProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("coordsId") String coordsId);

    // Project Hotspot Exclusion
    void bulkInsertProjectHotspotExclusion(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectHotspotExclusion> projectHotspotExclusions);

    /**
     * Hotspot exclusion sync order: declare, load with bulkInsertProjectHotspotExclusionTemp,
     * merge and merge-delete, then drop.
     */
    void declareProjectHotspotExclusionTempTable();

    void dropProjectHotspotExclusionTempTable();

    void bulkInsertProjectHotspotExclusionTemp(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectHotspotExclusion> projectHotspotExclusions);

    /**
     * Parameterless, acting on the loaded scratch rows only.
     */
    void mergeProjectHotspotExclusion();

    /**
     * Parameterless delete counterpart of the merge, also dependent on the loaded rows.
     */
    void mergeDeleteProjectHotspotExclusion();

    void bulkDeleteProjectHotspotExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<ProjectHotspotExclusion> projectHotspotExclusions);

    /**
     * Removes every exclusion for the listed hotspot ids.
     */
    void bulkDeleteProjectHotspotExclusionAll(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds);

    /**
     * The Java exclusionIds reaches the statement as ids.
     */
    void bulkDeleteProjectHotspotExclusionByExclusionIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("ids") List<String> exclusionIds);

    /**
     * Keyed by project and shareOwnerId, with no partitionKey.
     */
    void deleteProjectHotspotExclusionByShareOwnerId(@Param("projectId") String projectId, @Param("shareOwnerId") String shareOwnerId);

    boolean existsLocalProjectHotspotExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId);

    List<ProjectHotspotExclusion> listProjectHotspotExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    List<ProjectHotspotExclusion> listProjectHotspotExclusionByHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<String> hotspotIds);

    List<ProjectHotspotExclusion> listProjectHotspotExclusionByExclusionIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("ids") List<String> exclusionIds);

    // Project Hotspot Link
    void insertProjectHotspotLinkMultiple(@Param("partitionKey") String partitionKey, @Param("links") List<ProjectHotspotLink> projectHotspotLinks);

    /**
     * The link key object is bound as id.
     */
    void deleteProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("id") ProjectHotspotLink.ProjectHotspotLinkId projectHotspotLinkId);

    /**
     * Removes links from one hotspot for each element key in beids.
     */
    void deleteProjectHotspotLinkMultiple(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("beids") List<BaseBucketElement.BucketElementId> bucketElementIds);

    List<ProjectHotspotLink> listProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    /**
     * The ProjectHotspotId object is bound as hotspotId, so the statement reads its parts as
     * hotspotId.x.
     */
    List<ProjectHotspotLink> listProjectHotspotLinkByHotspotId(@Param("partitionKey") String partitionKey, @Param("hotspotId") ProjectHotspot.ProjectHotspotId projectHotspotId, @Param("exclusionId") String exclusionId);

    void listProjectHotspotLinkByHotspotId(@Param("partitionKey") String partitionKey, @Param("hotspotId") ProjectHotspot.ProjectHotspotId projectHotspotId, @Param("exclusionId") String exclusionId, ResultHandler<ProjectHotspotLink> rh);

    List<ProjectHotspotLink> listProjectHotspotLinkByHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds);

    // Project Hotspot Tags
    void bulkInsertProjectHotspotTag(@Param("partitionKey") String partitionKey, @Param("tags") List<ProjectHotspotTag.ProjectHotspotTagId> projectHotspotTagIds);

    /**
     * Removes the listed tag ids from one hotspot.
     */
    void bulkDeleteProjectHotspotTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("tagIds") List<String> tagIds);

    List<ProjectHotspotTag> listProjectHotspotTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * The tag lookup is filtered by exclusionId as well as by hotspot and tag ids.
     */
    List<ProjectHotspotTag> listProjectHotspotTagByIds(@Param("partitionKey") String partitionKey, @Param("hotspotId") ProjectHotspot.ProjectHotspotId projectHotspotId, @Param("tagIds") List<String> tagIds,
            @Param("exclusionId") String exclusionId);

    List<ProjectHotspotTag> listProjectHotspotTagByHotspotId(@Param("partitionKey") String partitionKey, @Param("hotspotId") ProjectHotspot.ProjectHotspotId projectHotspotId);

    // Project Element Hotspot
    void insertProjectElementHotspot(@Param("partitionKey") String partitionKey, @Param("hotspot") BaseProjectElementHotspot baseProjectElementHotspot);

    /**
     * The placement is bound as hotspot beside partitionKey.
     */
    void updateProjectElementHotspotLocation(@Param("partitionKey") String partitionKey, @Param("hotspot") BaseProjectElementHotspot baseProjectElementHotspot);

    /**
     * Relocate order: declare, load with relocateProjectElementHotspotInsertTemp, apply with
     * relocateProjectElementHotspot, then drop.
     */
    void relocateProjectElementHotspotDeclareTemp();

    void relocateProjectElementHotspotDropTemp();

    void relocateProjectElementHotspotInsertTemp(@Param("partitionKey") String partitionKey, @Param("list") List<BaseProjectElementHotspot> baseProjectElementHotspots);

    /**
     * Parameterless, so it relocates exactly the rows the temp insert loaded.
     */
    void relocateProjectElementHotspot();

    void deleteProjectElementHotspot(@Param("partitionKey") String partitionKey, @Param("id") BaseProjectElementHotspot.ProjectElementHotspotId projectElementHotspotId);

    /**
     * Deletes each placement key in list within one project.
     */
    void bulkDeleteProjectElementHotspots(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<BaseProjectElementHotspot.ProjectElementHotspotId> projectElementHotspotIds);

    /**
     * Removes placements for one element and the listed hotspot ids.
     */
    void deleteProjectElementHotspotByElementUuidAndHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuid") String elementUuid,
            @Param("hotspotIds") List<String> hotspotIds);

    /**
     * The base and full placement reads use the same key but separate statements and result types.
     */
    BaseProjectElementHotspot selectBaseProjectElementHotspot(@Param("partitionKey") String partitionKey, @Param("id") BaseProjectElementHotspot.ProjectElementHotspotId projectElementHotspotId);

    ProjectElementHotspot selectProjectElementHotspot(@Param("partitionKey") String partitionKey, @Param("id") BaseProjectElementHotspot.ProjectElementHotspotId projectElementHotspotId);

    List<BaseProjectElementHotspot> listBaseProjectElementHotspotByElementUuidAndHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuid") String elementUuid,
            @Param("hotspotIds") List<String> hotspotIds, @Param("exclusionId") String exclusionId);

    void listBaseProjectElementHotspotByElementUuidAndHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuid") String elementUuid,
            @Param("hotspotIds") List<String> hotspotIds, @Param("exclusionId") String exclusionId, ResultHandler<BaseProjectElementHotspot> rh);

    List<BaseProjectElementHotspot> listBaseProjectElementHotspotByHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId,
            @Param("exclusionId") String exclusionId);

    void listBaseProjectElementHotspotByHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId, @Param("exclusionId") String exclusionId,
            ResultHandler<BaseProjectElementHotspot> rh);

    List<BaseProjectElementHotspot> listBaseProjectElementHotspotByElementId(@Param("partitionKey") String partitionKey, @Param("elementId") BaseProjectElement.ProjectElementId projectElementId, @Param("exclusionId") String exclusionId);

    void listBaseProjectElementHotspotByElementId(@Param("partitionKey") String partitionKey, @Param("elementId") BaseProjectElement.ProjectElementId projectElementId, @Param("exclusionId") String exclusionId,
            ResultHandler<BaseProjectElementHotspot> rh);

    List<ProjectElementHotspot> listProjectElementHotspotByElementId(@Param("partitionKey") String partitionKey, @Param("elementId") BaseProjectElement.ProjectElementId projectElementId, @Param("exclusionId") String exclusionId);

    void listProjectElementHotspotByElementId(@Param("partitionKey") String partitionKey, @Param("elementId") BaseProjectElement.ProjectElementId projectElementId, @Param("exclusionId") String exclusionId,
            ResultHandler<ProjectElementHotspot> rh);

    /**
     * The Java uuid is bound as elementUuid and hotspotIds as ids.
     */
    List<ProjectElementHotspot> listProjectElementHotspotByElementHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuid") String uuid,
            @Param("ids") List<String> hotspotIds, @Param("exclusionId") String exclusionId);

    void listProjectElementHotspotByElementHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("elementUuid") String uuid, @Param("ids") List<String> hotspotIds,
            @Param("exclusionId") String exclusionId, ResultHandler<ProjectElementHotspot> rh);

    /**
     * Returns hotspot ids as plain strings.
     */
    List<String> listPositionedHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    /**
     * Primitive boolean, so the statement must yield a value even for an empty match.
     */
    boolean existsProjectElementHotspotByHotspotIds(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds);

    boolean existsProjectElementHotspotByHotspotId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotId") String hotspotId);

    // Project Tags
    void insertProjectTag(@Param("partitionKey") String partitionKey, @Param("tag") ProjectTag projectTag);

    /**
     * The tag is bound as tag beside partitionKey.
     */
    void updateProjectTag(@Param("partitionKey") String partitionKey, @Param("tag") ProjectTag projectTag);

    void deleteProjectTag(@Param("partitionKey") String partitionKey, @Param("id") ProjectTag.ProjectTagId projectTagId);

    ProjectTag selectProjectTag(@Param("partitionKey") String partitionKey, @Param("id") ProjectTag.ProjectTagId projectTagId);

    List<ProjectTag> listProjectTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void listProjectTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, ResultHandler<ProjectTag> rh);

    /**
     * Used-tag listing filtered by exclusionId, unlike the plain listing above.
     */
    List<ProjectTag> listProjectTagUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId);

    void listProjectTagUsed(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("exclusionId") String exclusionId, ResultHandler<ProjectTag> rh);

    /**
     * The element key is bound as beid.
     */
    List<ProjectTag> listProjectTagByBucketElementId(@Param("partitionKey") String partitionKey, @Param("beid") BaseBucketElement.BucketElementId beid);

    void listProjectTagByBucketElementId(@Param("partitionKey") String partitionKey, @Param("beid") BaseBucketElement.BucketElementId beid, ResultHandler<ProjectTag> rh);

    /**
     * Primitive boolean for a name check within one project.
     */
    boolean existsProjectTagByName(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("name") String name);

    // Filters & Search
    List<BucketElement> listBucketElementFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("mgbs") List<MimeGroupBucket> mimeGroupBuckets, @Param("name") String name, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId);

    void listBucketElementFiltered(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("mgbs") List<MimeGroupBucket> mimeGroupBuckets, @Param("name") String name, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId, ResultHandler<BucketElement> rh);

    /**
     * Takes bucket hashes and mime group keys as string lists, where listBucketElementFiltered
     * takes MimeGroupBucket objects.
     */
    List<BucketElement> searchBucketElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("buckets") List<String> bucketHashes, @Param("mimeGroups") List<String> mimeGroupKeys, @Param("name") String name, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId);

    void searchBucketElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("notags") boolean notags, @Param("tags") List<String> tags,
            @Param("exclusionTarget") ExclusionTarget exclusionTarget, @Param("exclusionView") String exclusionView, @Param("noexclusions") boolean noexclusions, @Param("exclusions") List<String> exclusions,
            @Param("buckets") List<String> bucketHashes, @Param("mimeGroups") List<String> mimeGroupKeys, @Param("name") String name, @Param("analysisId") String analysisId, @Param("exclusionId") String exclusionId,
            ResultHandler<BucketElement> rh);

    // Bucket Tags
    void bulkInsertBucketElementTag(@Param("partitionKey") String partitionKey, @Param("list") List<BucketElementTag> bucketElementTags);

    /**
     * Deletes the tag pairs carried by each listed BucketElementTag within one project.
     */
    void bulkDeleteBucketElementTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<BucketElementTag> bucketElementTags);

    /**
     * Removes every tag for each listed element key.
     */
    void bulkDeleteBucketElementTagAll(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<BaseBucketElement.BucketElementId> bucketElementIds);

    // Hotspot Tags
    void bulkInsertProjectHotspotTagManager(@Param("partitionKey") String partitionKey, @Param("list") List<ProjectHotspotTag> projectHotspotTags);

    /**
     * The Manager variants bind ProjectHotspotTag objects as list, while
     * bulkInsertProjectHotspotTag binds tag id objects as tags.
     */
    void bulkDeleteProjectHotspotTagManager(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("list") List<ProjectHotspotTag> projectHotspotTags);

    /**
     * Removes every tag for each listed hotspot id.
     */
    void bulkDeleteProjectHotspotTagAllManager(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("hotspotIds") List<String> hotspotIds);

    // Share
    void insertProjectShared(ProjectShared projectShared);

    /**
     * The unannotated ProjectSharedId is the parameter object, so the statement reads its
     * properties directly.
     */
    void deleteProjectShared(ProjectShared.ProjectSharedId projectSharedId);

    void deleteProjectSharedByParentId(@Param("parentId") String parentId);

    /**
     * Narrows the parent-wide delete to one owner.
     */
    void deleteProjectSharedByParentIdAndOwnerId(@Param("parentId") String parentId, @Param("ownerId") String ownerId);

    /**
     * Moves one project's shares from oldId to newId.
     */
    void changeProjectSharedParent(@Param("projectId") String projectId, @Param("oldId") String oldParentId, @Param("newId") String newParentId);

    /**
     * Enable and disable take the same ProjectSharedId object but run separate statements.
     */
    void enableProjectSharedChangeOwner(ProjectShared.ProjectSharedId projectSharedId);

    void disableProjectSharedChangeOwner(ProjectShared.ProjectSharedId projectSharedId);

    /**
     * Applies to every share of one owner.
     */
    void disableProjectSharedAllChangeOwner(@Param("ownerId") String ownerId);

    /**
     * flag picks the column as the statement defines, and checked is a primitive boolean, so
     * always set.
     */
    void updateProjectSharedFlag(@Param("projectId") String projectId, @Param("ownerId") String ownerId, @Param("flag") ProjectShared.Flag flag, @Param("checked") boolean checked);

    /**
     * Boxed Boolean, so a missing row yields null.
     */
    Boolean existsProjectShared(ProjectShared.ProjectSharedId projectSharedId);

    /**
     * Returns a list even though it is keyed by a ProjectSharedId object.
     */
    List<ProjectShared> listProjectShared(ProjectShared.ProjectSharedId projectSharedId);

    List<ProjectShared> listProjectSharedByProjectIds(@Param("ids") List<String> ids);

    /**
     * Unannotated accountId; its placeholder name is free.
     */
    List<ProjectCompany> listProjectSharedCompanyOwner(String accountId);

    /**
     * The Java companyId reaches the statement as id.
     */
    ProjectCompany selectProjectCompany(@Param("id") String companyId);

    /**
     * Rows come back as LinkedHashMap, keeping the result set's column order; keys are the
     * statement's column labels.
     */
    List<LinkedHashMap<String, Object>> listDemoProjects();

    // Trigger
    void truncateTriggerProjectTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * Each truncateTrigger method takes the same partitionKey and projectId pair and is a separate
     * statement, so a caller clearing several kinds of data must call each one.
     */
    void truncateTriggerBucket(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerBucketElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerBucketElementTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerBucketElementExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectHotspotCoords(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectHotspotExclusion(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectHotspotLink(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectHotspotTag(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectElement(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectElement3DShown(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectElement3DPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectElement3DLinkedPosition(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    void truncateTriggerProjectElementHotspot(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);

    /**
     * Passed as exclusionTarget alongside exclusionView to the filtered list and search methods;
     * under MyBatis's default enum handler the statement receives the constant's name, so renaming
     * PLAIN or VIEW changes the query input.
     */
    enum ExclusionTarget {
        PLAIN, VIEW
    }

    /**
     * Mutable parameter holder with a default constructor, filled through setters before being
     * passed in the list to swapScansInsertTempTable.
     */
    final class SwapScans {
        /**
         * Fields pair up as from and to sides; the north directions are boxed Doubles, so they may
         * be null and then reach JDBC as null.
         */
        private String fromUuid;
        private String fromBucketHash;
        private String fromBucketElementHash;
        private Double fromScanNorthDirection;
        private String toUuid;
        private String toBucketHash;
        private String toBucketElementHash;
        private Double toScanNorthDirection;

        public String getFromUuid() {
            return fromUuid;
        }

        public void setFromUuid(String fromUuid) {
            this.fromUuid = fromUuid;
        }

        public String getFromBucketHash() {
            return fromBucketHash;
        }

        public void setFromBucketHash(String fromBucketHash) {
            this.fromBucketHash = fromBucketHash;
        }

        public String getFromBucketElementHash() {
            return fromBucketElementHash;
        }

        public void setFromBucketElementHash(String fromBucketElementHash) {
            this.fromBucketElementHash = fromBucketElementHash;
        }

        public Double getFromScanNorthDirection() {
            return fromScanNorthDirection;
        }

        public void setFromScanNorthDirection(Double fromScanNorthDirection) {
            this.fromScanNorthDirection = fromScanNorthDirection;
        }

        public String getToUuid() {
            return toUuid;
        }

        public void setToUuid(String toUuid) {
            this.toUuid = toUuid;
        }

        public String getToBucketHash() {
            return toBucketHash;
        }

        public void setToBucketHash(String toBucketHash) {
            this.toBucketHash = toBucketHash;
        }

        public String getToBucketElementHash() {
            return toBucketElementHash;
        }

        public void setToBucketElementHash(String toBucketElementHash) {
            this.toBucketElementHash = toBucketElementHash;
        }

        public Double getToScanNorthDirection() {
            return toScanNorthDirection;
        }

        public void setToScanNorthDirection(Double toScanNorthDirection) {
            this.toScanNorthDirection = toScanNorthDirection;
        }

        /**
         * Null fields are skipped together with their labels; with fromUuid a and
         * toScanNorthDirection 90.0 and the rest null it yields SwapScans [fromUuid=a,
         * toScanNorthDirection=90.0], and with every field null it yields SwapScans [].
         */
        @Override
        public String toString() {
            return "SwapScans [" + (fromUuid != null ? "fromUuid=" + fromUuid + ", " : "")
                    + (fromBucketHash != null ? "fromBucketHash=" + fromBucketHash + ", " : "")
                    + (fromBucketElementHash != null ? "fromBucketElementHash=" + fromBucketElementHash + ", " : "")
                    + (fromScanNorthDirection != null ? "fromScanNorthDirection=" + fromScanNorthDirection + ", " : "")
                    + (toUuid != null ? "toUuid=" + toUuid + ", " : "")
                    + (toBucketHash != null ? "toBucketHash=" + toBucketHash + ", " : "")
                    + (toBucketElementHash != null ? "toBucketElementHash=" + toBucketElementHash + ", " : "")
                    + (toScanNorthDirection != null ? "toScanNorthDirection=" + toScanNorthDirection : "") + "]";
        }
    }

}

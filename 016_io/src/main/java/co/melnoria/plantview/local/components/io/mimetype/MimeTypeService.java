/*
 * Loads MIME types and groups from the projects repository once the bean's dependencies are
 * injected, gives each a localized name from the message bundle, and indexes them by MIME string
 * and group key. It then binds them into the MimeTypes and Groups enum constants so that their
 * static lookups work. The getters hand out the loaded lists and maps directly, and each is null
 * until afterPropertiesSet has run.
 */
package co.melnoria.plantview.local.components.io.mimetype;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.projects.domain.MimeGroup;
import co.melnoria.projects.domain.MimeType;
import co.melnoria.projects.repository.ProjectsRepository;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class MimeTypeService implements InitializingBean {

    @Autowired
    private ProjectsRepository projectRepository;

    @Autowired
    @Qualifier("i18nMessages")
    private I18nMessages messages;

    private List<MimeType> mimeTypes;
    private List<MimeGroup> mimeGroups;
    private Map<String, MimeGroup> groupMap;
    private Map<String, MimeType> typeMap;
    private Map<String, MimeGroup> typeGroupMap;

    public List<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public List<MimeGroup> getMimeGroups() {
        return mimeGroups;
    }

    public Map<String, MimeGroup> getGroupMap() {
        return groupMap;
    }

    public Map<String, MimeType> getTypeMap() {
        return typeMap;
    }

    public Map<String, MimeGroup> getTypeGroupMap() {
        return typeGroupMap;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // MimeTypes
        mimeTypes = projectRepository.listMimeType();
        mimeTypes.forEach(t -> {
            // The type's item label and its group's label are both keyed by the type's group key,
            // so types that share a group key get the same item label.
            t.setName(messages.getMessage("lbl.mime.group.item." + t.getGroupKey()));
            t.getGroup().setName(messages.getMessage("lbl.mime.group." + t.getGroupKey()));
        });
        // Collectors.toMap throws IllegalStateException if two types share a MIME string, which
        // makes bean initialization fail.
        typeMap = mimeTypes.stream().collect(Collectors.toMap(MimeType::getMimeType, Function.identity()));
        // Maps a MIME string straight to the group of its type, so callers can skip the step
        // through the type.
        typeGroupMap = mimeTypes.stream().collect(Collectors.toMap(MimeType::getMimeType, MimeType::getGroup));
        // MimeGroups
        mimeGroups = projectRepository.listMimeGroup();
        mimeGroups.forEach(g -> g.setName(messages.getMessage("lbl.mime.group." + g.getKey())));
        // A duplicate group key fails initialization the same way as a duplicate MIME string does.
        groupMap = mimeGroups.stream().collect(Collectors.toMap(MimeGroup::getKey, Function.identity()));
        // Load
        MimeTypes.load(mimeTypes, mimeGroups);
    }

}
